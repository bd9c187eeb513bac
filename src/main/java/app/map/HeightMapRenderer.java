package app.map;

import java.nio.ByteBuffer;

import app.ads2.BallList;

import app.graphics.Color2;
import app.graphics.Pixmap;

import display.Screen;

import math.Easing;
import math.Vector2;

/**
 * Draws a whole path into a fixed grid at half the default size, 700 by 700.
 */
public class HeightMapRenderer {

    public static int defaultWidth  = 1400;
    public static int defaultHeight = 1400;

    int     width;
    int     height;
    float[]   distances;
    float[]   alphas;
    int[]     stamps;
    boolean[] marked;
    boolean   overlap;
    int       radius;
    int       threshold;
    int       scale;

    Color2 darkColor  = new Color2(Config.colorMask);
    Color2 lightColor = new Color2(Config.maxAlpha);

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
                float sqDist = Vector2.lengthSquared(x - cx, y - cy);
                if (sqDist > sqRadius) continue;
                float dist = (float) Math.sqrt(sqDist);
                if (distances[idx] > dist) {
                    distances[idx] = dist;
                }
                // A pixel reached again by a much later step means the path crosses itself
                if (dist < threshold + Config.threshold) {
                    // Zero marks an unset stamp, so a pixel stamped at step 0 is stamped again by
                    // the next step that reaches it.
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

    private void shadeBuffer(byte[] data) {
        Color2 tmp = new Color2();
        // With threshold 10 and scale 5, below 10 is solid, 10 to 11 is a blend, 11 to 15 is
        // shadow, and 15 or more is transparent.
        int borderEnd = threshold + 1;
        int shadowEnd = threshold + scale;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx  = width * y + x;
                int byteOffset = idx * 4;
                float h = distances[idx];
                boolean isBorder;

                if (h < threshold) {
                    tmp.setRGBA(Config.maxAlpha);
                    isBorder = true;
                } else if (h < borderEnd) {
                    float t = borderEnd - h;
                    ColorUtil.lerp(tmp, darkColor, lightColor, t);
                    ColorUtil.lerp(tmp, tmp, Color2.BLACK, t * 0.2f);
                    isBorder = false;
                } else if (h < shadowEnd) {
                    tmp.setRGBA(Config.colorMask);
                    tmp.alpha = (shadowEnd - h) / scale;
                    isBorder = false;
                } else {
                    data[byteOffset] = data[byteOffset + 1] = data[byteOffset + 2] = data[byteOffset + 3] = 0;
                    continue;
                }

                float alpha = tmp.alpha;
                if (isBorder) {
                    float fadeT = alphas[idx];
                    if (fadeT > 0.0f) {
                        float f = Easing.fadeCurve.apply(fadeT);
                        ColorUtil.lerp(tmp, tmp, Color2.BLACK, f);
                    }
                }
                ColorUtil.writeRgba(data, byteOffset, tmp, alpha);
            }
        }
    }

    private float clampDepth(float v) {
        return v > threshold ? 0f: threshold - v;
    }

    private void computeDistances(BallList<float[]> points) {
        for (int i = 0; i < points.size - 1; i++) {
            float[] a = points.get(i);
            float[] b = points.get(i + 1);
            float stepX = (b[0] - a[0]) / Config.subdivisions;
            float stepY = (b[1] - a[1]) / Config.subdivisions;
            for (int s = 0; s < Config.subdivisions; s++) {
                // Step numbers rise along the path, so differences between stamps measure distance
                // along it in samples.
                markCircle(a[0] + stepX * s,a[1] + stepY * s,i * Config.subdivisions + s);
            }
        }

        // Needs at least one point; the segment loop stops short of each b, so the last point is
        // stamped here.
        float[] last = points.get(points.size - 1);
        markCircle(last[0],last[1],(points.size - 1) * Config.subdivisions);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int centerIdx = width * y + x;
                // Samples Config.minRadius (5) rows below, clamped to the last row.
                int edgeIdx = width * Math.min(height - 1,Config.minRadius + y) + x;
                float edgeFade   = 1.0f - clampDepth(distances[edgeIdx])   / Config.fadeRange;
                if (edgeFade < 0.0f) {
                    edgeFade = 0.0f;
                }
                float centerT = clampDepth(distances[centerIdx]) / (Config.minRadius + Config.fadeRange);
                float fade = edgeFade * ((1.0f - centerT) * 0.85f);
                alphas[centerIdx] = Easing.falloffCurve.apply(fade);
            }
        }
    }

    public Pixmap render(BallList<float[]> points) {
        this.width     = defaultWidth / 2;
        this.height    = defaultHeight / 2;
        // Centres the half-scale screen in the grid; for example, Screen.width 1280 gives (700 -
        // 640) / 2 = 30.
        int offsetX = (width  - Screen.width / 2) / 2;
        int offsetY = (height - Screen.height / 2) / 2;
        this.threshold = Config.roadWidth / 2;
        this.scale     = Config.borderWidth / 2;

        // Halves and shifts the points in place; the caller's list is cleared at the end.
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
        // max(20, 15) = 20 lies past shadowEnd 15, so unreached pixels stay transparent.
        this.radius = Math.max(threshold * 2, threshold + scale);

        for (int i = 0; i < distances.length; i++) {
            distances[i] = radius;
        }

        computeDistances(points);
        shadeBuffer(data);

        Pixmap map = new Pixmap(width,height, Pixmap.Format.RGBA8888);
        ByteBuffer buf = map.getPixels();
        buf.put(data);
        buf.flip();

        points.clear();
        System.gc();
        return map;
    }
}
