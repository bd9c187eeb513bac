/*
 * Extends the special-ball generator so each ball it creates may get an ice layer. At level reset,
 * per-layer percentages become a pool of layer values sized to the number of insert positions and
 * padded with 0. Each round that pool is copied, and each created ball draws one value at random
 * without replacement.
 */
package com.badlogic.gdx.level.torravan;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;

public abstract class BallGenerateSetWithIce extends BallGenerateSet {

    protected Array<Integer> iceLayerSets;
    private final Array<Integer> insertIcePosSetCpy = new Array<>();

    @Override
    public RollBall getRPBalls(int pos, Array<RollBall> chainBalls, int ballType) {
        // Reads and removes from insertPosSet itself, not the per-round queue, and does not call
        // ballCreated; positions used here come back only when resetByLevelConfig rebuilds them.
        if (insertPosSet == null || insertPosSet.isEmpty() || pos < insertPosSet.get(0)) {
            return null;
        }
        insertPosSet.removeIndex(0);
        RollBall ball = new RollBall(ballType);
        iceApply(ball);
        return ball;
    }

    protected void iceApply(RollBall ball) {
        if (insertIcePosSetCpy.isEmpty()) {
            return;
        }
        // A random draw without replacement; layer 0 leaves the ball as it is, and thicker
        // existing ice is never lowered.
        int layer = insertIcePosSetCpy.removeIndex(RandomUtil.randInt(insertIcePosSetCpy.size));
        if (layer > 0 && ball.getIce() < layer) {
            ball.setIce(layer);
        }
    }

    @Override
    public void insertPosSetCpy() {
        super.insertPosSetCpy();
        insertIcePosSetCpy.clear();
        if (iceLayerSets != null) {
            insertIcePosSetCpy.addAll(iceLayerSets);
        }
    }

    @Override
    public void resetByLevelConfig(ConfigLevel cLevel) {
        super.resetByLevelConfig(cLevel);

        int[] iceLayerPrs = getIceLayerPRs(cLevel);
        if (iceLayerPrs == null) {
            iceLayerPrs = new int[]{0};
        }

        // Holds the shares for ice layers 1, 2 and 3; entries not set stay 0.
        float[] flayerPRs = new float[3];
        for (int i = 0; i < iceLayerPrs.length; i++) {
            flayerPRs[i] = iceLayerPrs[i] / 100f;
        }

        if (insertPosSet == null || insertPosSet.size <= 0) {
            return;
        }

        int vsize = insertPosSet.size;

        iceLayerSets = new Array<>(vsize);
        for (int c = 0; c < 3; c++) {
            int cLayer = c + 1;
            // Layer counts are truncated shares of the position count, with the rest filled by 0.
            // Example: 10 positions and {20, 10} give two 1s, one 2 and seven 0s.
            int layerCount = (int) (vsize * flayerPRs[c]);
            for (int j = 0; j < layerCount; j++) {
                iceLayerSets.add(cLayer);
            }
        }

        while (iceLayerSets.size < vsize) {
            iceLayerSets.add(0);
        }
    }

    /**
     * 获取冰层各层数的概率设置
     */
    protected abstract int[] getIceLayerPRs(ConfigLevel cLevel);
}
