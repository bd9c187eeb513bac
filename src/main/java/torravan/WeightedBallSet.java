/*
 * Extends BallSet with a per-ball ice level. After the positions are prepared, a pool holding one
 * value per position is built from the getRatios percentages. reset copies the pool into a pending
 * list, and each created ball draws a random value from that list.
 */
package torravan;

import app.ads2.BallList;
import app.ball.RollBall;
import game.level.Level;
import game.util.RandomUtil;

public abstract class WeightedBallSet extends BallSet {

    protected BallList<Integer> ratioPositions;
    private final BallList<Integer> pendingRatio = new BallList<>();

    /**
     * Unlike the base class, reads and consumes ballPositions directly rather than the pending
     * queue, and calls setMinValue instead of onCreate.
     */
    @Override
    public RollBall createBall(int index, BallList<RollBall> ballList, int ballValue) {
        if (ballPositions == null) return null;
        if (ballPositions.isEmpty()) return null;
        if (index < ballPositions.get(0).intValue()) return null;
        ballPositions.removeIndex(0);
        RollBall ballDrop = new RollBall(ballValue);
        setMinValue(ballDrop);
        return ballDrop;
    }

    @Override
    public void reset() {
        super.reset();

        if (ratioPositions != null) {
            pendingRatio.addAll(ratioPositions);
        }
    }

    @Override
    public void prepare(Level level) {
        super.prepare(level);

        // Ratio index i is the percentage of positions given value i + 1, covering values 1 to 3,
        // and the rest become 0. For example, 10 positions with ratios {20, 10} yield two 1s, one
        // 2 and seven 0s.
        int[] type = getRatios(level);
        if (type == null) type = new int[]{0};

        float[] percent = new float[3];
        for (int i = 0; i < type.length; i++) {
            percent[i] = type[i] / 100f;
        }

        if (ballPositions == null || ballPositions.size < 1) return;

        int size = ballPositions.size;
        ratioPositions = new BallList<>(size);
        for (int i = 0; i < 3; i++) {
            int value = i + 1;
            int count = (int) (size * percent[i]);
            for (int j = 0; j < count; j++) {
                ratioPositions.add(value);
            }
        }
        while (ratioPositions.size < size) {
            ratioPositions.add(0);
        }
    }


    /**
     * Draws values without replacement from the pending pool. A value of 0 leaves the ball
     * unchanged, and a positive value only raises the ice count, never lowers it.
     */
    protected void setMinValue(RollBall ball) {
        if (pendingRatio.isEmpty()) return;

        int value = pendingRatio.removeIndex(RandomUtil.randomIndex(pendingRatio.size));

        if (value > 0) {
            if (ball.getIceCount() < value) {
                ball.setIce(value);
            }
        }

    }

    protected abstract int[] getRatios(Level level);
}
