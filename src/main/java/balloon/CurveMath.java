/*
 * Maps a time t in the range 0 to 20 to a point that moves left to right across the window. The
 * height comes from a plain sine curve or a log-scaled sine curve. t/20 sweeps the angle from -6
 * to 6. x runs from -itemWidth/2 at t=0 to winWidth+itemWidth/2 at t=20.
 */
package balloon;

import math.m_2;

public class CurveMath {
    private static final int[] RANGE = new int[]{-6, 6};

    public static boolean isInRange(float t) {
        return t >= 0 && t <= 20;
    }

    public static m_2 sinPosition(float t, float winWidth, float itemWidth) {
        float ratio = t / 20;
        double y = Math.sin(RANGE[0] + ratio * (RANGE[1] - RANGE[0]));
        float x = ratio * (winWidth + itemWidth) - itemWidth * 0.5f;
        return new m_2(x, (float) y);
    }

    /**
     * log(v²+1) makes the swing grow toward both ends; at t=10, v is 0, so y is 0.
     */
    public static m_2 logPosition(float t, float winWidth, float itemWidth) {
        float ratio = t / 20;
        float v = RANGE[0] + ratio * (RANGE[1] - RANGE[0]);
        float y = (float) (Math.log(v * v + 1) * Math.sin(v));
        float x = ratio * (winWidth + itemWidth) - itemWidth * 0.5f;
        return new m_2(x, y);
    }
}
