/*
 * Places points at equal arc-length steps along one quadratic Bezier track. initCurve stores the
 * three points in static fields, precomputes the coefficients of the squared speed A t² + B t + C
 * and the total length, and returns how many samples fit; it must run before sampleAt, and each
 * call replaces the curve for all callers. sampleAt turns a sample index into a length fraction,
 * solves for the curve parameter with Newton's method, and returns position and tangent angle.
 */
package app.ball3;

import com.badlogic.gdx.Point;

import config.Config;
import game.util.DebugLog;
import math.TrigUtil;

public class BezierUtil {
    static Point startPoint = new Point(0, 0);
    static Point controlPoint = new Point(0, 0);
    static Point endPoint = new Point(0, 0);

    static float coeffX;
    static float coeffY;
    static float linearX;
    static float linearY;
    static float lengthA;
    static float lengthB;
    static float lengthC;
    static float totalLength;
    static int sampleCount;

    // 牛顿迭代：求弧长等于 targetLength 时的参数 t
    private static float solveT(float t, float targetLength) {
        int guard = 0;
        while (true) {
            // Newton step: the length error divided by speedAt, which is the derivative of
            // arcLength.
            float next = t - (arcLength(t) - targetLength) / speedAt(t);
            if (Float.isNaN(next)) {
                return t;
            }
            if (Math.abs(t - next) < 2.0E-4d) {
                return next;
            }
            guard++;
            t = next;
            // After 100 steps it logs and returns, except in debug mode, where it keeps iterating.
            if (guard >= 100) {
                DebugLog.log(":RBBezierUtil轨道配置 点位需要调整! 3点X或Y轴过于水平.");
                if (!Config.debug) {
                    return next;
                }
            }
        }
    }

    // 二次贝塞尔曲线从 0 到 t 的弧长
    private static float arcLength(float t) {
        if (lengthA == 0.0f) {
            // A straight track has constant speed sqrt(C).
            return (float) (Math.sqrt(lengthC) * t);
        }
        // Closed-form integral of sqrt(A t² + B t + C) from 0 to t; a NaN logarithm term is
        // dropped from the sum.
        float sqrtInner = (float) Math.sqrt(lengthC + (lengthB + (lengthA * t)) * t);
        float part1 = (float) ((lengthA * 2.0f * t) * sqrtInner
            + ((double) lengthB) * (sqrtInner - Math.sqrt(lengthC)));
        float log1 = (float) Math.log(lengthB + (2.0f * Math.sqrt(lengthA) * Math.sqrt(lengthC)));
        float log2 = (float) Math.log(lengthB + (lengthA * 2.0f * t) + Math.sqrt(lengthA) * 2.0f * sqrtInner);
        float part2 = (float) (2.0f * Math.sqrt(lengthA) * part1);
        float inner = (lengthB * lengthB - (lengthA * 4.0f * lengthC)) * (log1 - log2);
        return (float) ((part2 + (Double.isNaN((double) inner) ? 0.0f : inner)) / (8.0d * Math.pow(lengthA, 1.5d)));
    }

    /**
     * Accepts x from 0 to sampleCount and returns null outside; with 10 samples, x = 5 targets
     * half the total length and starts Newton at t = 0.5. Returns {x, y, angle in degrees}.
     */
    public static float[] sampleAt(float x) {
        if (!(x >= 0.0f && x <= sampleCount)) {
            return null;
        }
        float t0 = x / sampleCount;
        float t = solveT(t0, totalLength * t0);
        float t2 = t * t;
        float oneMinus = 1.0f - t;
        float oneMinus2 = oneMinus * oneMinus;
        float outX = (oneMinus2 * startPoint.x)
            + (2.0f * t * oneMinus * controlPoint.x)
            + (t2 * endPoint.x);
        float outY = (oneMinus2 * startPoint.y)
            + (2.0f * t * oneMinus * controlPoint.y)
            + (t2 * endPoint.y);
        // The two de Casteljau points, truncated to ints, give the tangent direction used for the
        // angle.
        Point mid = new Point(
            (int) ((oneMinus * startPoint.x) + (t * controlPoint.x)),
            (int) ((oneMinus * startPoint.y) + (t * controlPoint.y)));
        Point end = new Point(
            (int) (oneMinus * controlPoint.x + (t * endPoint.x)),
            (int) (oneMinus * controlPoint.y + (t * endPoint.y)));
        float diffX = end.x - mid.x;
        float diffY = end.y - mid.y;
        float angle = TrigUtil.atan2(diffY, diffX) * 180.0f / 3.1415927f;
        float[] result = new float[3];
        result[0] = outX;
        result[1] = outY;
        result[2] = angle;
        return result;
    }

    public static int initCurve(Point start, Point control, Point end, float sampleDistance) {
        startPoint.x = start.x;
        startPoint.y = start.y;
        controlPoint.x = control.x;
        controlPoint.y = control.y;
        endPoint.x = end.x;
        endPoint.y = end.y;
        coeffX = (startPoint.x - (controlPoint.x * 2)) + endPoint.x;
        coeffY = (startPoint.y - (controlPoint.y * 2)) + endPoint.y;
        linearX = (controlPoint.x * 2) - (startPoint.x * 2);
        linearY = (controlPoint.y * 2) - (startPoint.y * 2);
        // The derivative is linear + 2 t coeff, so A = 4|coeff|², B = 4 coeff·linear and C =
        // |linear|².
        lengthA = (coeffX * coeffX + coeffY * coeffY) * 4.0f;
        lengthB = (coeffX * linearX + coeffY * linearY) * 4.0f;
        lengthC = linearX * linearX + linearY * linearY;
        totalLength = arcLength(1.0f);
        // Number of sampleDistance steps along the track, rounded.
        sampleCount = TrigUtil.roundToInt(totalLength / sampleDistance);
        if (totalLength % sampleDistance > sampleDistance / 2.0f) {
            sampleCount++;
        }
        return sampleCount;
    }

    private static float speedAt(float t) {
        return (float) Math.sqrt((lengthA * t * t) + (lengthB * t) + lengthC);
    }
}
