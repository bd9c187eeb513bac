/*
 * Treats a ball's stepHp as a three-bit mask of remaining colors: bit 0 holds color 3, bit 1 holds
 * color 1 and bit 2 holds color 0, as both colorMap and getRemainColors encode. Static helpers
 * read the mask, pick a remaining color, test for one or clear one. draw picks a picture from
 * which bits are still set.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 三色球
 */
public class BallDrawerTricolorBall extends BallDrawer {
    final TextureRegion[] regions = new TextureRegion[]{
            RM.region("images/game/balleffect/ball_tricolor/nei-sanse1.png"),
            RM.region("images/game/balleffect/ball_tricolor/nei-sanse1-3.png"),
            RM.region("images/game/balleffect/ball_tricolor/nei-sanse1-2.png"),
            RM.region("images/game/balleffect/ball_tricolor/nei-sanse1-1.png")
    };

    /**
     * Keys are bit positions and values are the colors they hold; removeColorOfColor walks this
     * map to find the bit for a color.
     */
    private static final HashMap<Integer, Integer> colorMap = new HashMap<>();

    static {
        colorMap.put(0, 3);
        colorMap.put(1, 1);
        colorMap.put(2, 0);
    }

    /**
     * Checks bit 2, then bit 1, then bit 0, and returns the picture for the first clear bit:
     * stepHp 5 has bit 1 clear and gives regions[2], 7 gives regions[0], and 0 gives regions[1].
     */
    private TextureRegion getRegion(int step) {
        if (!isBitSet(step, 2)) {
            return regions[1];
        }
        if (!isBitSet(step, 1)) {
            return regions[2];
        }
        if (!isBitSet(step, 0)) {
            return regions[3];
        }

        return regions[0];
    }

    /**
     * 获取球身上剩余的所有颜色
     */
    public static ArrayList<Integer> getRemainColors(RollBall rollBall) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (isBitSet(rollBall.stepHp, i)) {
                // Maps the bit index to its color: 0 gives 3, 1 gives 1, 2 gives 0. The list is
                // ordered by bit.
                int c = i == 0 ? 3 : 2 - i;
                list.add(c);
            }
        }

        return list;
    }

    /**
     * 随机获取球身上剩余的一个颜色
     */
    public static int getRemainRandomColor(RollBall ball) {
        ArrayList<Integer> remainColors = getRemainColors(ball);
        int size = remainColors.size();
        if (size == 0) {
            return -1;
        }

        return remainColors.get(RandomUtil.randInt(size));
    }

    /**
     * 返回一个颜色
     */
    public static int getRemainingColor(RollBall rollBall) {
        ArrayList<Integer> remainColors = getRemainColors(rollBall);
        // Returns 0 on an empty list, otherwise the color of the lowest set bit: stepHp 6 yields
        // [1, 0] and so returns 1.
        if (remainColors.isEmpty()) {
            return 0;
        }
        return remainColors.get(0);
    }

    public static boolean isBitSet(int num, int index) {
        return (num & (1 << index)) != 0;
    }

    /**
     * 球身上是否没有某个颜色
     */
    public static boolean notColor(int color, RollBall rollBall) {
        switch (color) {
            case 0:
                return !isBitSet(rollBall.stepHp, 2);
            case 1:
                return !isBitSet(rollBall.stepHp, 1);
            case 3:
                return !isBitSet(rollBall.stepHp, 0);
            // Color 2 or any other unmapped value counts as absent.
            default:
                return true;
        }
    }

    /**
     * 移除指定颜色
     */
    public static void removeColorOfColor(RollBall rollBall, int color) {
        for (Map.Entry<Integer, Integer> entry : colorMap.entrySet()) {
            // Clears every bit mapped to the color, so stepHp 7 with color 1 becomes 5. An
            // unmapped color leaves stepHp as it is.
            if (entry.getValue() == color) {
                rollBall.stepHp = setBitSet(rollBall.stepHp, entry.getKey());
            }
        }
    }

    private static int setBitSet(int num, int position) {
        return num & ~(1 << position);
    }

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        ani.setRotation(ani.getRotation());
        drawStepRegion(getRegion(ani.rollBall.stepHp), ani, batch, delta);
    }
}
