/*
 * Builds Bezier anchor samples from control points with the same curve-building steps as
 * RoadDrawCommonU.getBezierPoints. BezierUtil.init must run for each segment before its samples
 * are read.
 */
package com.badlogic.gdx.game.ui.road.roaddraw;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.util.BezierUtil;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.utils.Array;

@SuppressWarnings("unused,SpellCheckingInspection,PointlessArithmeticExpression")
public class RoadDrawU1 {
    public RoadDrawU1() {
    }

    /**
     * Appends samples to anchorPoints for each window of three points. Curves run midpoint to
     * midpoint, and the first and last are pinned to the end points. Null input returns, and fewer
     * than three points add nothing.
     */
    public static void getPoints(Array<float[]> anchorPoints, Point[] points, float rbKeyD) {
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

            // Only the final window, where i equals points.length - 3, ends exactly on the last
            // point instead of a midpoint.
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


            // A zero step count is logged with the three control points and adds nothing for this
            // window.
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



}
