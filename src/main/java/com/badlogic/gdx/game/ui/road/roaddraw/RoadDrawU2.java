/*
 * Renders a list of path points into an RGBA pixmap at half scale. drawPath first scales the
 * points and sets up the shared per-pixel arrays. computeDistances then stamps circles along the
 * path to build a nearest-distance field, flag self-crossings and derive a darkening factor from
 * the pixels a few rows below. shadeBuffer turns each distance into road, edge, shadow or
 * transparent bytes. The instance fields carry state between these steps, so they must run in that
 * order within one drawPath call.
 */
package com.badlogic.gdx.game.ui.road.roaddraw;

import java.nio.ByteBuffer;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class RoadDrawU2 {

    /**
     * The output grid is half of these sizes, 700 by 700 by default.
     */
    public static int ROADPIC_WIDTH  = 1400;
    public static int ROADPIC_HEIGHT = 1400;

    int     width;
    int     height;
    /**
     * Holds the smallest stamp distance per pixel and starts at radius, so a value of radius means
     * the pixel was not reached.
     */
    float[]   distances;
    float[]   alphas;
    /**
     * Holds the step index of the first stamp within the crossing distance for each pixel.
     */
    int[]     stamps;
    boolean[] marked;
    boolean   overlap;
    int       radius;
    int       threshold;
    int       scale;

    Color darkColor  = new Color(RDSet.roadBorderColor);
    Color lightColor = new Color(RDSet.roadColor);

    /**
     * Lowers the stored distance of every grid pixel within radius of (cx, cy). It also records
     * crossing stamps. The bounds are clamped to the grid, and the upper bounds are exclusive.
     */
    private void markCircle(float cx, float cy, int step) {
        int radius = this.radius;
        int minX = (int) Math.max(0f, cx - radius);
        int maxX = (int) Math.min(width, cx + radius);
        int minY = (int) Math.max(0f, cy - radius);
        int maxY = (int) Math.min(height, cy + radius);
        float sqRadius = radius * radius;

        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                int idx = width * y + x;
                float sqDist = Vector2.len2(x - cx, y - cy);
                if (sqDist > sqRadius) continue;
                float dist = (float) Math.sqrt(sqDist);
                if (distances[idx] > dist) {
                    distances[idx] = dist;
                }
                // A pixel reached again by a much later step means the path crosses itself
                if (dist < threshold + RDSet.threshold) {
                    if (stamps[idx] == 0) {
                        stamps[idx] = step;
                    } else if (step - stamps[idx] > radius + 1) {
                        marked[idx] = true;
                        overlap = true;
                    }
                }
            }
        }
    }

    /**
     * Fills four bytes per pixel from the distance field. data must hold width * height * 4 bytes.
     */
    private void shadeBuffer(byte[] data) {
        Color tmp = new Color();
        int borderEnd = threshold + 1;
        int shadowEnd = threshold + scale;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx  = width * y + x;
                int byteOffset = idx * 4;
                float h = distances[idx];
                boolean isBorder;

                // With the defaults the bands are: under 10 is road, 10 to 11 is an edge blend,
                // and 11 to 15 is border colour fading out.
                if (h < threshold) {
                    tmp.set(RDSet.roadColor);
                    isBorder = true;
                } else if (h < borderEnd) {
                    float t = borderEnd - h;
                    RoadDrawCommonU.setColorLinear(tmp, darkColor, lightColor, t);
                    RoadDrawCommonU.setColorLinear(tmp, tmp, Color.BLACK, t * 0.2f);
                    isBorder = false;
                } else if (h < shadowEnd) {
                    tmp.set(RDSet.roadBorderColor);
                    // The border fade is linear; for example h = 12 gives (15 - 12) / 5 = 0.6.
                    tmp.a = (shadowEnd - h) / scale;
                    isBorder = false;
                } else {
                    data[byteOffset] = data[byteOffset + 1] = data[byteOffset + 2] = data[byteOffset + 3] = 0;
                    continue;
                }

                // The alpha is read before the darkening blend, so that blend does not feed the
                // written alpha.
                float alpha = tmp.a;
                if (isBorder) {
                    float fadeT = alphas[idx];
                    if (fadeT > 0.0f) {
                        float f = Interpolation.sineOut.apply(fadeT);
                        RoadDrawCommonU.setColorLinear(tmp, tmp, Color.BLACK, f);
                    }
                }
                RoadDrawCommonU.setDataColor(data, byteOffset, tmp, alpha);
            }
        }
    }

    /**
     * Gives how far inside the road core a distance lies. For example 4 gives 10 - 4 = 6, and
     * anything beyond threshold gives 0.
     */
    private float clampDepth(float v) {
        return v > threshold ? 0f: threshold - v;
    }

    /**
     * Expects at least one point. Each segment is split into pointSmoothCount stamps numbered i *
     * count + s, so step numbers rise along the path.
     */
    private void computeDistances(Array<float[]> points) {
        for (int i = 0; i < points.size - 1; i++) {
            float[] a = points.get(i);
            float[] b = points.get(i + 1);
            float stepX = (b[0] - a[0]) / RDSet.pointSmoothCount;
            float stepY = (b[1] - a[1]) / RDSet.pointSmoothCount;
            for (int s = 0; s < RDSet.pointSmoothCount; s++) {
                markCircle(a[0] + stepX * s,a[1] + stepY * s,i * RDSet.pointSmoothCount + s);
            }
        }

        // The loop stops before the final point, so that point is stamped here with the next step
        // number.
        float[] last = points.get(points.size - 1);
        markCircle(last[0],last[1],(points.size - 1) * RDSet.pointSmoothCount);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int centerIdx = width * y + x;
                // Samples RDSet.shadowOffY (5) rows below, clamped to the last row.
                int edgeIdx = width * Math.min(height - 1,RDSet.shadowOffY + y) + x;
                float edgeFade   = 1.0f - clampDepth(distances[edgeIdx])   / RDSet.shadowLen;
                if (edgeFade < 0.0f) {
                    edgeFade = 0.0f;
                }
                // For a centreline pixel with a centreline pixel below, the values are edgeFade =
                // 1 - 10/30 ≈ 0.667, centerT = 10/35 ≈ 0.286 and fade ≈ 0.667 * 0.714 * 0.85 ≈
                // 0.405, before circleIn is applied.
                float centerT = clampDepth(distances[centerIdx]) / (RDSet.shadowOffY + RDSet.shadowLen);
                float fade = edgeFade * ((1.0f - centerT) * 0.85f);
                alphas[centerIdx] = Interpolation.circleIn.apply(fade);
            }
        }
    }

    /**
     * Modifies the caller's points in place by halving and offsetting them, then clears the array
     * before returning. Each call allocates fresh per-pixel arrays.
     */
    public Pixmap drawPath(Array<float[]> points) {
        this.width     = ROADPIC_WIDTH / 2;
        this.height    = ROADPIC_HEIGHT / 2;
        // Centres the half-scale game area in the grid; for example, CooYoGame.W 1280 gives (700 -
        // 640) / 2 = 30.
        int offsetX = (width  - CooYoGame.W / 2) / 2;
        int offsetY = (height - CooYoGame.H / 2) / 2;
        // With the defaults threshold is 10 and scale is 5.
        this.threshold = RDSet.roadWidth / 2;
        this.scale     = RDSet.roadBorder / 2;

        for (int i = 0; i < points.size; i++) {
            float[] cp = points.get(i);
            cp[0] = cp[0] / 2f + offsetX;
            cp[1] = cp[1] / 2f + offsetY;
        }

        int pixelCount = width * height;
        distances = new float[pixelCount];
        stamps = new int[pixelCount];
        marked   = new boolean[pixelCount];
        alphas = new float[pixelCount];
        byte[] data = new byte[pixelCount * 4];
        // Defaults give max(20, 15) = 20, which covers the road core and the border bands.
        this.radius = Math.max(threshold * 2, threshold + scale);

        for (int i = 0; i < distances.length; i++) {
            distances[i] = radius;
        }

        computeDistances(points);
        shadeBuffer(data);

        Pixmap map = new Pixmap(width,height, Pixmap.Format.RGBA8888);
        ByteBuffer buf = map.getPixels();
        buf.put(data);
        // Flipping after the bulk put resets the buffer's position to zero and its limit to the
        // written length.
        buf.flip();

        points.clear();
        System.gc();
        return map;
    }
}
