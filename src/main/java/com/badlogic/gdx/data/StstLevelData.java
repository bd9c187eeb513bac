/*
 * Per-level play statistics: public counters plus two maps from tool type or combo type to a
 * running total. toLogs flattens these into a pipe-delimited string.
 */
package com.badlogic.gdx.data;

import java.util.HashMap;

/**
 *
 * 关卡数据
 *
 */
public class StstLevelData {
    private HashMap<Integer, Integer> combos;
    private HashMap<Integer, Integer> useTools;
    public int winLevel;
    public int score;
    public int stars;
    public int revives;
    public int openTreaBox;
    public boolean isFristWin = false;
    public boolean isApplyDifficult = false;
    public int leftPathBalls1, leftPathBalls2, leftBalls;

    public StstLevelData() {
        useTools = new HashMap<>();
        combos = new HashMap<>();
    }

    /**
     * An absent type starts at num; repeated calls for the same type accumulate.
     */
    public void addCombo(int type, int num) {
        if (combos.containsKey(type)) {
            combos.put(type, combos.get(type) + num);
        } else {
            combos.put(type, num);
        }
    }

    /**
     * Produces "score|stars|revives|openTreaBox|t1,...,t11|c1,...,c7,", where missing types print
     * 0. Tools 1 to 11 have no trailing comma, while each of combos 1 to 7 is followed by a comma.
     * For example, score 100, 3 stars and nothing else gives
     * "100|3|0|0|0,0,0,0,0,0,0,0,0,0,0|0,0,0,0,0,0,0,".
     */
    public String toLogs() {
        String re = "";
        re += score + "|";
        re += stars + "|";
        re += revives + "|";
        re += openTreaBox + "|";
        for (int i = 1; i < 11; i++) {
            re += (useTools.get(i) == null ? 0 : useTools.get(i)) + ",";
        }
        re += (useTools.get(11) == null ? 0 : useTools.get(11)) + "";
        re += "|";
        for (int i = 1; i < 8; i++) {
            re += (combos.get(i) == null ? 0 : combos.get(i)) + ",";
        }
        return re;
    }

    public void useTools(int type, int val) {
        if (useTools.containsKey(type)) {
            useTools.put(type, useTools.get(type) + val);
        } else {
            useTools.put(type, val);
        }
    }
}
