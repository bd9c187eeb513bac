/*
 * Provides two geometry helpers on libGDX vectors. isPtInPoly walks the polygon edges in order,
 * wrapping from the last vertex back to the first. It counts how many edges an upward ray from the
 * point crosses, treating a point on a vertex or an edge as inside, so an odd count means inside.
 * rotateRad turns a point about a center.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class CyMathUtils {
    //判断点是否在多边形内
    public static boolean isPtInPoly(Vector2 p, Array<Vector2> ptPolygon) {
        int nCross = 0;

        int n = ptPolygon.size;

        Vector2 p1, p2;
        // The polygon needs at least one vertex, because get(0) fails on an empty Array.
        p1 = ptPolygon.get(0);

        for (int i = 1; i <= n; i++) // 多边形的交点数目
        {
            if (p.equals(p1)) return true; // 点 在多边形的顶点上

            p2 = ptPolygon.get(i % n);

            // Edges whose x-range does not contain p.x cannot meet a vertical ray.
            if (p.x < Math.min(p1.x, p2.x) || p.x > Math.max(p1.x, p2.x)) {
                p1 = p2;
                continue;
            }

            if (p.x > Math.min(p1.x, p2.x) && p.x < Math.max(p1.x, p2.x)) {
                // Only edges at or above the point are counted, which means the ray points toward
                // +y.
                if (p.y <= Math.max(p1.y, p2.y)) {
                    if (p1.x == p2.x && p.y >= Math.min(p1.y, p2.y)) {
                        return true;
                    }
                    if (p1.y == p2.y) {
                        if (p1.y == p.y) {
                            return true;
                        } else {
                            ++nCross;
                        }
                    } else {
                        // Despite its name, x holds the edge's y value at p.x, found by linear
                        // interpolation.
                        double x = (p.x - p1.x) * (p2.y - p1.y) / (p2.x - p1.x) + p1.y;
                        // A point within 0.00002 of the edge counts as lying on it.
                        if (Math.abs(p.y - x) < 0.00002) {
                            return true;
                        }
                        if (p.y < x) {
                            ++nCross;
                        }
                    }
                }
            } else { // 点的x坐标与端点相同
                // This case handles a ray that passes exactly through vertex p2 at or above the
                // point. If the neighbours p1 and p3 lie on opposite sides of p.x, the boundary
                // crosses and one crossing is counted. If they lie on the same side, the ray only
                // touches the vertex, and adding 2 leaves the parity unchanged.
                if (p.x == p2.x && p.y <= p2.y) {
                    Vector2 p3 = ptPolygon.get((i + 1) % n);
                    if (p.x >= Math.min(p1.x, p3.x) && p.x <= Math.max(p1.x, p3.x)) {
                        ++nCross;
                    } else {
                        nCross += 2;
                    }
                }
            }

            p1 = p2;
        }
        if (nCross % 2 == 0) {
            return false;
        }
        return true;
    }

    /**
     * rad is passed to cosDeg and sinDeg, so it is read as degrees. The rotation is
     * counterclockwise in y-up axes; for example, (1,0) about (0,0) by 90 gives about (0,1).
     */
    public static Vector2 rotateRad(float x1, float y1, float x0, float y0, float rad) {
        float cosVal = MathUtils.cosDeg(rad);
        float sinVal = MathUtils.sinDeg(rad);

        float newX = (x1 - x0) * cosVal - (y1 - y0) * sinVal + x0;
        float newY = (x1 - x0) * sinVal + (y1 - y0) * cosVal + y0;

        return new Vector2(newX, newY);
    }
}
