/*
 * Static helpers for road drawing. getBezierPoints turns control points into Bezier anchor samples
 * through BezierUtil; its init call for each segment must come before that segment's
 * getAnchorPointRB calls. setColorLinear and setDataColor do the color blending and byte packing
 * used when filling pixel buffers.
 */
package com.badlogic.gdx.game.ui.road.roaddraw;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.util.BezierUtil;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.utils.Array;

@SuppressWarnings("unused,SpellCheckingInspection,PointlessArithmeticExpression")
public class RoadDrawCommonU {
    public RoadDrawCommonU() {
    }

    /**
     * Each window of three control points makes one curve: from a midpoint, bending toward the
     * middle point, to the next midpoint. The first curve starts at points[0] and the last ends at
     * the final point. With P0..P3: first P0, P1, mid(P1,P2), then mid(P1,P2), P2, P3. Fewer than
     * three points add nothing.
     */
    public static void getBezierPoints(Array<float[]> anchorPoints, Point[] points, float rbKeyD) {
        if (points == null)
            return;

        Point mp1 = new Point(0, 0);
        Point mp2 = new Point(0, 0);
        Point mp3 = new Point(0, 0);

        int i = 0;
        while (i < points.length-2) {

            if (i == 0) {
                mp1.x = points[0].x;
                mp1.y = points[0].y;
            } else {
                mp1.x = (points[i].x + points[i + 1].x) / 2;
                mp1.y = (points[i].y + points[i + 1].y) / 2;
            }

            mp2.x = points[i + 1].x;
            mp2.y = points[i + 1].y;

            if (i <= points.length - 4) {
                mp3.x = (points[i + 1].x + points[i + 2].x) / 2;
                mp3.y = (points[i + 1].y + points[i + 2].y) / 2;
            } else {
                mp3.x = points[i + 2].x;
                mp3.y = points[i + 2].y;
            }

            // collinear control points: nudge the middle one
            if ((mp3.x - mp1.x) * (mp2.y - mp1.y) - (mp3.y - mp1.y) * (mp2.x - mp1.x) == 0) {
                mp2.x++;
                mp2.y++;
            }


            // The returned step count sets how many samples are requested, from k = 1 up; null
            // samples are skipped.
            int len = BezierUtil.init(mp1, mp2, mp3, rbKeyD);
            if (len == 0)
                LogU.log("steps:" + len + " " + mp1 + mp2 + mp3);

            float[] dpn;
            for (int k = 1; k <= len; k++) {
                dpn = BezierUtil.getAnchorPointRB(k);
                if (dpn == null)
                    continue;
                anchorPoints.add(dpn);
            }

            i++;
        }
    }


    /**
     * va 0 gives p1 and 1 gives p2; values outside that range are not clamped. ans may be p1 or p2
     * because each channel is read before it is written, which calcPixData relies on.
     */
    public static void setColorLinear(Color ans, Color p1, Color p2, float va) {
        ans.r = (p1.r + (p2.r - p1.r) * va);
        ans.g = (p1.g + (p2.g - p1.g) * va);
        ans.b = (p1.b + (p2.b - p1.b) * va);
        ans.a = (p1.a + (p2.a - p1.a) * va);
    }

    /**
     * Alpha comes from the parameter, not color.a. Channels are expected in 0..1, and 1.0 becomes
     * byte -1, which is 255 unsigned.
     */
    public static void setDataColor(byte[] data, int offset, Color color, float alpha) {
        data[offset + 0] = (byte) (color.r * 255);
        data[offset + 1] = (byte) (color.g * 255);
        data[offset + 2] = (byte) (color.b * 255);
        data[offset + 3] = (byte) (alpha * 255);
    }
}
