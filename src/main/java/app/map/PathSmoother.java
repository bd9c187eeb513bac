/*
 * Turns a polyline into sampled quadratic curve points that are appended to smoothPath.
 * Consecutive curves share their end and start midpoints, so the output is continuous. The first
 * curve starts at the first point and the last curve ends at the final point. A null path, or one
 * with fewer than three points, appends nothing.
 */
package app.map;

import com.badlogic.gdx.Point;

import app.ball3.BezierUtil;

import app.ads2.BallList;

import game.util.DebugLog;

public class PathSmoother {
    public static void smoothPath(BallList<float[]> smoothPath,Point[] path,float tolerance) {

        if (path == null) return;
        Point src0 = new Point(0,0);
        Point src1 = new Point(0,0);
        Point src2 = new Point(0,0);
        // Each curve runs between midpoints of neighbouring points, with the point between them as control
        for (int i = 0; i < path.length - 2; i++) {
            if (i == 0) {
                src0.x = path[0].x;
                src0.y = path[0].y;
            } else {
                src0.x = (path[i].x + path[i + 1].x) / 2;
                src0.y = (path[i].y + path[i + 1].y) / 2;
            }
            src1.x = path[i + 1].x;
            src1.y = path[i + 1].y;
            if (i <= path.length - 4) {
                src2.x = (path[i + 1].x + path[i + 2].x) / 2;
                src2.y = (path[i + 1].y + path[i + 2].y) / 2;
            } else {
                src2.x = path[i + 2].x;
                src2.y = path[i + 2].y;
            }
            // A zero cross product means the start, control and end points lie on one line. In
            // that case the control point is nudged by one unit on both axes before the curve is
            // built.
            if (((src2.x - src0.x) * (src1.y - src0.y) - (src2.y - src0.y) * (src1.x - src0.x)) == 0) {
                src1.x = src1.x + 1;
                src1.y = src1.y + 1;
            }
            int steps = BezierUtil.initCurve(src0, src1, src2, tolerance);
            if (steps == 0) {
                DebugLog.log("steps:" + steps + " " + src0 + src1 + src2);
            }
            // Samples are requested from index 1 up to steps, so index 0 is never asked for. Null
            // samples are skipped.
            for (int s = 1; s <= steps; s++) {
                float[] l = BezierUtil.sampleAt(s);
                if (l != null){
                    smoothPath.add(l);
                }
            }
        }
    }
}
