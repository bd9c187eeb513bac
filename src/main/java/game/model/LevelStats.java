/*
 * Records one level's targets, limits and outcome in public fields, and sums scores by type and
 * counts by id in two private maps.
 */
package game.model;

import java.util.HashMap;

public class LevelStats {
    public int targetScore;
    public int coinCount;
    public int starCount;
    public int moveCount;
    public int timeLimit;
    public int score;
    public int bonus;
    public boolean failed;
    public boolean won;
    public int lives;
    private HashMap<Integer, Integer> scores;
    private HashMap<Integer, Integer> counts;

    public LevelStats() {
        this.won = false;
        this.failed = false;
        this.scores = new HashMap<>();
        this.counts = new HashMap<>();
    }

    /**
     * The first value for a key is stored as is and later ones are added: addScore(2, 10) then
     * addScore(2, 5) leaves 15.
     */
    public void addScore(int scoreType, int value) {
        if (this.scores.containsKey(scoreType)) {
            this.scores.put(scoreType, this.scores.get(scoreType) + value);
        } else {
            this.scores.put(scoreType, value);
        }

    }

    /**
     * Same accumulation as addScore, keyed by id.
     */
    public void addCount(int id, int value) {
        if (this.counts.containsKey(id)) {
            this.counts.put(id, this.counts.get(id) + value);
        } else {
            this.counts.put(id, value);
        }

    }
}
