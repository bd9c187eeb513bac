/*
 * Renders the bridge part of a road into an RGBA8888 Pixmap at half resolution. drawPath halves
 * the caller's point coordinates, bounds the points between the two bridge indices and sizes a
 * canvas with margin for road, border and shadow. calcRoadPoints then stamps a per-pixel distance
 * field along the points, derives shadow strength from it, and cuts off the round caps past both
 * ends. calcPixData turns distance and shadow into pixel bytes. Every field below is shared state
 * that drawPath sets before the private methods read it, so those methods only work when called
 * from drawPath.
 */
package com.badlogic.gdx.game.ui.road.roaddraw;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.utils.Array;

import java.nio.ByteBuffer;

@SuppressWarnings("unused,SpellCheckingInspection,PointlessArithmeticExpression,IntegerDivisionInFloatingPointContext")
public class RoadBridgeDrawU2 {
    public RoadBridgeDrawU2() {}


    // start set
    Color roadColor = new Color(RDSet.roadColor);
    Color roadBorderColor = new Color(RDSet.roadBorderColor);

    /**
     * Number of stamps per segment in calcRoadPoints; when zero, no segment is stamped and only
     * the end point is drawn.
     */
    int pointSmoothCount = RDSet.pointSmoothCount;


    /**
     * Together with shadowOffY, this sets how far the shadow falls off, and both widen the canvas
     * margin in drawPath.
     */
    int shadowLen = RDSet.shadowLen;
    int shadowOffX = RDSet.shadowOffX;
    int shadowOffY = RDSet.shadowOffY;

    // end set


    float[] pointLenToRoad;
    /**
     * Start value for pointLenToRoad, which holds each pixel's distance to the nearest stamped
     * point, indexed as y * canvasWidth + x.
     */
    int maxLen;

    /**
     * Half of RDSet.roadWidth, which matches the halved coordinates; pixels nearer than this count
     * as road.
     */
    int roadWidth;
    int roadBorder;
    int canvasWidth, canvasHeight;

    /**
     * drawPath writes the canvas origin here, scaled back by 2 to the caller's full-size
     * coordinates.
     */
    Vector2 bridgePosOff;
    int bridegeStartPos, bridegeEndPos;

    /**
     * Per-pixel shadow strength in 0..1; calcPixData reads it only for road pixels.
     */
    float[] shadowAlpha;

    /**
     * Picks each pixel's color from its distance. With roadWidth 10 and roadBorder 3: below 10 is
     * road, 10 to 11 blends, 11 to 13 is a fading border, and anything further is transparent. A
     * pixel at 12 gets border alpha (13 - 12) / 3 ≈ 0.33.
     */
    private void calcPixData(byte[] data) {
        int ri, bi;
        int i, j;
        boolean isRoad;

        float len, alpha;
        Color color = new Color();


        int blendEnd = roadWidth + 1;
        int borderEnd = roadWidth + roadBorder;


        for (j = 0; j < canvasHeight; j++)
            for (i = 0; i < canvasWidth; i++) {
                isRoad = false;
                ri = j * canvasWidth + i;
                bi = ri * 4;

                len = pointLenToRoad[ri];
                if (len < roadWidth) {
                    isRoad = true;
                    color.set(roadColor);
                } else if (len < blendEnd) {
                    // At len 10.5 the factor is 0.5: halfway from border color to road color, then
                    // darkened 0.1 toward black.
                    RoadDrawCommonU.setColorLinear(color, roadBorderColor, roadColor, blendEnd - len);
                    RoadDrawCommonU.setColorLinear(color, color, Color.BLACK, (blendEnd - len) * 0.2f);
                } else if (len < borderEnd) {
                    color.set(roadBorderColor);
                    color.a = (borderEnd - len) / roadBorder;
            } else {
                data[bi + 0] = 0;
                data[bi + 1] = 0;
                data[bi + 2] = 0;
                data[bi + 3] = 0;
                continue;
            }

            // Alpha is captured before shadow darkening, because blending toward BLACK also moves
            // color.a.
            alpha = color.a;
            // Only road pixels are shaded; sineOut makes the darkening ramp up quickly.
            if (isRoad) {
                float shadowlen = shadowAlpha[ri];
                if (shadowlen > 0) {
                    RoadDrawCommonU.setColorLinear(color, color, Color.BLACK, Interpolation.sineOut.apply(shadowlen));//颜色加暗
                }
            }

                // Bytes go out in r, g, b, a order, matching the RGBA8888 buffer filled in
                // drawPath.
                RoadDrawCommonU.setDataColor(data, bi, color, alpha);
        }
    }

    /*
      Fills the distance-to-road field along the bridge points, then the shadow field,
      and clears the area beyond both bridge ends.
    */
    private void calcRoadPoints(Array<float[]> points, float offX, float offY) {
        int i;

        // Reading points.get(i + 1) requires bridegeEndPos < points.size.
        for (i = bridegeStartPos; i < bridegeEndPos; i++) {

            float[] ryxy1 = points.get(i);
            float[] ryxy2 = points.get(i + 1);

            // j runs from 0 to pointSmoothCount - 1, so a segment's far point is not stamped here.
            // With count 4, going from (0,0) to (8,4) stamps (0,0), (2,1), (4,2) and (6,3) plus
            // the offset. The last point is stamped separately below.
            float dx = (ryxy2[0] - ryxy1[0]) / pointSmoothCount;
            float dy = (ryxy2[1] - ryxy1[1]) / pointSmoothCount;

            for (int j = 0; j < pointSmoothCount; j++) {
                updatePointSurround(ryxy1[0] + offX + j * dx, ryxy1[1] + offY + j * dy);
            }
        }

        float[] poi = points.get(bridegeEndPos);
        updatePointSurround(poi[0] + offX, poi[1] + offY);


        //ray and shadow
        int x, y, ri, ri2;
        float len, sval;

        // ri2 samples the pixel shadowOffY rows lower, clamped to the last row. With roadWidth 10,
        // shadowLen 5 and shadowOffY 3: a pixel 9 from the road center whose lower sample is off
        // the road gets sval 1, then 1 * (1 - 1/8) * 0.85 = 0.74375, and circleIn turns that into
        // ≈0.33. If the sample lies 6 deep into the road, sval clamps to 0 and there is no shadow.
        for (x = 0; x < canvasWidth; x++) {
            for (y = 0; y < canvasHeight; y++) {
                ri = y * canvasWidth + x;
                ri2 = Math.min(canvasHeight - 1, y + shadowOffY) * canvasWidth + x;

                len = pointLenToRoad[ri2];
                sval = (1 - getShadowLenToEdge(len) / shadowLen);//获得阴影强度
                if (sval < 0) {
                    sval = 0;
                }

                len = pointLenToRoad[ri];
                len = sval * ((1 - getShadowLenToEdge(len) / (shadowLen + shadowOffY)) * 0.85f);
                shadowAlpha[ri] = Interpolation.circleIn.apply(len);
            }
        }


        // The third value of each point is used as an angle in degrees. Adding or subtracting 90
        // gives a line across the road, and the half-disc beyond it is cleared at each end.
        poi = points.get(bridegeStartPos);
        clearPointSE(poi[0] + offX, poi[1] + offY, poi[2] + 90f);

        poi = points.get(bridegeEndPos);
        clearPointSE(poi[0] + offX, poi[1] + offY, poi[2] - 90f);
    }


    /**
     * Within radius r of (x,y), this sets every pixel with a non-positive cross product against
     * the direction deg to r + 1. That is larger than any distance updatePointSurround can write,
     * so those pixels leave the road. Indices past the array end are logged and skipped.
     */
    private void clearPointSE(float x, float y, float deg) {
        int x1, x2, y1, y2;
        int ri, i, j;

        float r = RDSet.roadWidth + RDSet.roadBorder + 2;
        x1 = (int) Math.max(0, x - r);
        x2 = (int) Math.min(canvasWidth, x + r);
        y1 = (int) Math.max(0, y - r);
        y2 = (int) Math.min(canvasHeight, y + r);

        r *= r;
        float len;
        float tx = x + MathUtils.cosDeg(deg) * (RDSet.roadWidth + RDSet.roadBorder + 2);
        float ty = y + MathUtils.sinDeg(deg) * (RDSet.roadWidth + RDSet.roadBorder + 2);
        for (i = x1; i <= x2; i++)
            for (j = y1; j <= y2; j++) {
                ri = j * canvasWidth + i;

                len = Vector2.len2(i - x, j - y);
                if (len > r)
                    continue;

                len = (i - x) * (ty - y) - (tx - x) * (j - y);
                if (len > 0)
                    continue;
                if (ri >= pointLenToRoad.length) {
                    GameLog.error("OutOfRange [", i, ",", j, "]");
                    continue;
                }
                pointLenToRoad[ri] = 1 + (RDSet.roadWidth + RDSet.roadBorder + 2);
            }

    }



    /**
     * Depth inside the road: with roadWidth 10, a distance of 4 gives 6; any distance above 10
     * gives 0.
     */
    private float getShadowLenToEdge(float dis) {
        return dis > roadWidth ? 0 : roadWidth - dis;
    }

    /**
     * Stamps a disc and keeps the smaller distance per pixel, so overlapping stamps leave the
     * distance to the nearest stamped point. Squared distances are compared first so pixels
     * outside the disc skip the sqrt.
     */
    private void updatePointSurround(float ox, float oy) {
        int x1, x2, y1, y2;
        int ri, i, j;
        float dv;

        float r = RDSet.roadWidth + RDSet.roadBorder + 2;
        x1 = (int) Math.max(0, ox - r);
        x2 = (int) Math.min(canvasWidth, ox + r);
        y1 = (int) Math.max(0, oy - r);
        y2 = (int) Math.min(canvasHeight, oy + r);

        r *= r;
        float len;
        for (i = x1; i <= x2; i++)
            for (j = y1; j <= y2; j++) {
                ri = j * canvasWidth + i;

                len = Vector2.len2(i - ox, j - oy);
                if (len > r)
                    continue;

                dv = (float) Math.sqrt(len);
                if (ri >= pointLenToRoad.length) {
                    GameLog.error("OutOfRange [", i, ",", j, "]");
                    continue;
                }

                if (pointLenToRoad[ri] > dv)
                    pointLenToRoad[ri] = dv;
            }

    }



    /**
     * Requires bridegeStartPos <= bridegeEndPos < points.size. The caller's arrays are halved in
     * place and the list is emptied before returning, so points can't be reused afterwards.
     */
    public Pixmap drawPath(Array<float[]> points, int bridegeStartPos, int bridegeEndPos, Vector2 bridgePosOff) {
        this.bridgePosOff = bridgePosOff;
        this.bridegeStartPos = bridegeStartPos;
        this.bridegeEndPos = bridegeEndPos;


        int i;

        roadWidth = RDSet.roadWidth/2;
        roadBorder = 3;

        for (float[] p : points) {
            p[0] = p[0] / 2;
            p[1] = p[1] / 2;
        }

        float minX, minY, maxX, maxY;
        float[] ryxy = points.get(bridegeStartPos);
        minX = maxX = ryxy[0];
        minY = maxY = ryxy[1];
        for (i = bridegeStartPos + 1; i <= bridegeEndPos; i++) {
            ryxy = points.get(i);
            if (minX > ryxy[0])
                minX = ryxy[0];
            if (minY > ryxy[1])
                minY = ryxy[1];

            if (maxX < ryxy[0])
                maxX = ryxy[0];
            if (maxY < ryxy[1])
                maxY = ryxy[1];
        }

        // Margin around the points' extent. With shadowLen 5, shadowOffY 3, roadWidth 10 and
        // RDSet.roadBorder 6, the margin is 8*2 + 20 + 6 = 42. An odd border is rounded down by
        // the integer division.
        int len = (shadowLen + shadowOffY) * 2 + roadWidth * 2 + RDSet.roadBorder / 2 * 2;
        // With minX 100.7 and len 42, this gives (100 - 21) * 2 = 158 in full-size units. The
        // offset passed to calcRoadPoints puts minX about len/2 pixels in from the left edge.
        bridgePosOff.x = ((int) minX - len / 2) * 2;
        bridgePosOff.y = ((int) minY - len / 2) * 2;


        canvasWidth = (int) (maxX - minX) + len;
        canvasHeight = (int) (maxY - minY) + len;
        LogU.log("BridgeSize:" + canvasWidth +" / " +canvasHeight);

        pointLenToRoad = new float[canvasWidth * canvasHeight];

        shadowAlpha = new float[canvasWidth * canvasHeight];

        byte[] pixdata = new byte[canvasWidth * canvasHeight * 4];

        // maxLen is always at least roadWidth + roadBorder, so pixels never stamped are
        // transparent in calcPixData.
        maxLen = Math.max(roadWidth * 2, roadWidth + roadBorder);
        for (i = 0; i < pointLenToRoad.length; i++)
            pointLenToRoad[i] = maxLen;



        LogU.log("calcRoadPoints: points[" + points.size + "] offX[" + (len / 2 - (int) minX) + "] offY[" + (len / 2 - (int) minY) + "]");
        calcRoadPoints(points, len / 2 - (int) minX, len / 2 - (int) minY);

        calcPixData(pixdata);

        // build the pixmap
        Pixmap pixmap = new Pixmap(canvasWidth, canvasHeight, Pixmap.Format.RGBA8888);

        ByteBuffer pixels = pixmap.getPixels();

        // put advances the buffer position and flip resets it to 0, so later readers of the pixmap
        // start at the first pixel.
        pixels.put(pixdata);
        pixels.flip();

        points.clear();

        // gc
        System.gc();

        return pixmap;
    }

}
