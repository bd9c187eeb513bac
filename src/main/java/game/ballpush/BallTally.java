/*
 * Mutable counters shared through GameSession.stats; findBall increments streak on every request.
 */
package game.ballpush;

public class BallTally {

    public int ballCount;

    public float ratio = 0f;

    public int streak = 0;
}
