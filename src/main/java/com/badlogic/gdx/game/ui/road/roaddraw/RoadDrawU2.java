package app.map;

import java.nio.ByteBuffer;

import app.ads2.BallList;

import app.graphics.Color2;
import app.graphics.Pixmap;

import math.Easing;
import math.TrigUtil;
import math.Vector2;

import game.util.DebugLog;

import util.Logger;

/**
 * Draws points startIndex..endIndex inclusive into a pixmap sized to their bounding box plus
 * padding.
 */
public class BridgeRenderer {

    int halfWidth;
    int margin;
    Vector2 origin;
    int startIndex;
    int endIndex;
    int gridWidth;
    int gridHeight;
    float[] heights;
    float[] alphas;
    int baseHeight;

    Color2 lightColor = new Color2(Config.maxAlpha);
    Color2 darkColor = new Color2(Config.colorMask);
    int steps         = Config.subdivisions;
    int fadeDistance  = Config.fadeRange;
    int baseOffset    = Config.offset;
    /**
     * fadeDistance holds Config.fadeRange (30) and fadeRange holds Config.minRadius (5).
     */
    int fadeRange     = Config.minRadius;

    /**
     * heights holds the distance to the nearest stamp. With halfWidth 10 and margin 3, below 10 is
     * solid light, 10 to 11 is a blend, 11 to 13 is dark shadow, and 13 or more is transparent.
     */
    private void fillPixels(byte[] data) {
        Color2 tmp = new Color2();
        int borderEnd = halfWidth + 1;
        int shadowEnd = halfWidth + margin;
        for (int py = 0; py < gridHeight; py++) {
            for (int px = 0; px < gridWidth; px++) {
                int idx  = gridWidth * py + px;
                int byteOffset = idx * 4;
                float height = heights[idx];
                boolean isBorder;
                if (height < halfWidth) {
                    tmp.set(lightColor);
                    isBorder = true;
                } else if (height < borderEnd) {
                    float t = borderEnd - height;
                    ColorUtil.lerp(tmp, darkColor, lightColor, t);
                    ColorUtil.lerp(tmp, tmp, Color2.BLACK, t * 0.2f);
                    isBorder = false;
                } else if (height < shadowEnd) {
                    tmp.set(darkColor);
                    // Shadow alpha falls linearly to 0 at shadowEnd; for example, height 11.5
                    // gives (13 - 11.5) / 3 = 0.5.
                    tmp.alpha = (shadowEnd - height) / margin;
                    isBorder = false;
                } else {
                    data[byteOffset] = data[byteOffset + 1] = data[byteOffset + 2] = data[byteOffset + 3] = 0;
                    continue;
                }
                // Alpha is taken before darkening so that the black blend does not change the
                // written alpha.
                float alpha = tmp.alpha;
                if (isBorder) {
                    float height2 = alphas[idx];
                    if (height2 > 0.0f) {
                        float f = Easing.fadeCurve.apply(height2);
                        ColorUtil.lerp(tmp, tmp, Color2.BLACK, f);
                    }
                }
                ColorUtil.writeRgba(data, byteOffset, tmp, alpha);
            }
        }
    }

    private float clampDepth(float v) {
        return v > halfWidth ? 0f: halfWidth - v;
    }

    // Clears the half-disc on one side of the line through (cx, cy) at the given angle
    private void markEndcap(float cx,float cy,float angle) {
        float radius = Config.roadWidth + Config.borderWidth + 2;
        int minX = (int) Math.max(0, cx - radius);
        int maxX = (int) Math.min(gridWidth, cx + radius);
        int minY = (int) Math.max(0, cy - radius);
        int maxY = (int) Math.min(gridHeight, cy + radius);
        float radiusSq = radius * radius;
        Vector2 endcap = new Vector2(cx + TrigUtil.cos(angle) * radius,cy + TrigUtil.sin(angle) * radius);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                int idx = gridWidth * y + x;
                float distSq = Vector2.lengthSquared(x - cx,y - cy);
                if (distSq > radiusSq) continue;
                if ((x - cx) * (endcap.y - cy) - (endcap.x - cx) * (y - cy) > 0) {
                    continue;
                }
                if (idx >= heights.length) {
                    Logger.print("OutOfRange [",x,",",y,"]");
                } else {
                    // Radius + 1 (33) lies past shadowEnd, so the cleared half-disc renders
                    // transparent.
                    heights[idx] = radius + 1;
                }
            }
        }
    }

    private void stampPoint(float cx,float cy) {
        float radius = Config.roadWidth + Config.borderWidth + 2;
        int minX = (int) Math.max(0,cx - radius);
        int maxX = (int) Math.min(gridWidth, cx + radius);
        int minY = (int) Math.max(0,cy - radius);
        int maxY = (int) Math.min(gridHeight, cy + radius);
        float radiusSq = radius * radius;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                int idx = gridWidth * y + x;
                float distSq = Vector2.lengthSquared(x - cx,y - cy);
                if (distSq > radiusSq) {
                    continue;
                }
                float dist = (float) Math.sqrt(distSq);
                if (idx >= heights.length) {
                    Logger.print("OutOfRange [",x,",",y,"]");
                    continue;
                }
                // Where stamps overlap, the smallest distance is kept.
                if (heights[idx] > dist) {
                    heights[idx] = dist;
                }
            }
        }
    }

    private void drawPath(BallList<float[]> points,float offsetX,float offsetY) {
        for (int i = startIndex; i < endIndex; i++) {
            float[] a = points.get(i);
            float[] b = points.get(i + 1);
            float stepX = (b[0] - a[0]) / steps;
            float stepY = (b[1] - a[1]) / steps;
            for (int s = 0; s < steps; s++) {
                stampPoint(a[0] + offsetX + stepX * s,a[1] + offsetY + stepY * s);
            }
        }

        // The segment loop stops short of b, so the final point is stamped here.
        float[] last = points.get(endIndex);
        stampPoint(last[0] + offsetX,last[1] + offsetY);

        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                int centerIdx = gridWidth * y + x;
                // Samples fadeRange (5) rows below, clamped to the last row.
                int edgeIdx = gridWidth * Math.min(gridHeight - 1,fadeRange + y) + x;
                float edgeFade   = 1.0f - clampDepth(heights[edgeIdx])   / fadeDistance;
                if (edgeFade < 0.0f) {
                    edgeFade = 0.0f;
                }
                float centerNorm = clampDepth(heights[centerIdx]) / (fadeRange + fadeDistance);
                // Example on the path centre with the same depth below: depth 10, edgeFade 1 -
                // 10/30 = 0.667, centerNorm 10/35 = 0.286, fade 0.667 * 0.714 * 0.85 ≈ 0.405.
                float fade = edgeFade * ((1.0f - centerNorm) * 0.85f);
                alphas[centerIdx] = Easing.falloffCurve.apply(fade);
            }
        }

        // Endcaps run after alphas are computed; the cleared pixels fall in the transparent band,
        // so their alphas are never read.
        float[] startPoi1 = points.get(startIndex);
        markEndcap(startPoi1[0] + offsetX,startPoi1[1] + offsetY,startPoi1[2] + 90);
        float[] endPoi1 = points.get(endIndex);
        markEndcap(endPoi1[0] + offsetX,endPoi1[1] + offsetY,endPoi1[2] - 90);
    }

    public Pixmap render(BallList<float[]> points,int startIndex, int endIndex,Vector2 colorOffset) {
        this.origin = colorOffset;
        this.startIndex = startIndex;
        this.endIndex   = endIndex;
        this.halfWidth  = Config.roadWidth / 2;
        this.margin     = 3;

        // Halves coordinates in place, which changes the caller's list; the list is also cleared
        // at the end.
        for (float[] cp : points) {
            cp[0] /= 2f;
            cp[1] /= 2f;
        }

        float[] firstPoi = points.get(startIndex);
        float minX = firstPoi[0];
        float maxX = minX;
        float minY = firstPoi[1];
        float maxY = minY;

        for (int i = startIndex + 1; i <= endIndex; i++) {
            float[] poi = points.get(i);
            if (minX > poi[0]) minX = poi[0];
            if (minY > poi[1]) minY = poi[1];
            if (maxX < poi[0]) maxX = poi[0];
            if (maxY < poi[1]) maxY = poi[1];
        }

        // With the defaults, (30 + 5) * 2 + 10 * 2 + 10 = 100, which leaves 50 on each side.
        int padding = (fadeDistance + fadeRange) * 2 + halfWidth * 2 + (Config.borderWidth / 2 * 2);
        int offsetX = (int)minX - padding / 2;
        int offsetY = (int)minY - padding / 2;
        // The grid origin goes back to unhalved coordinates; for example, offsetX -50 becomes
        // -100.
        colorOffset.x = (offsetX * 2.0f);
        colorOffset.y = (offsetY * 2.0f);
        gridWidth  = (int)(maxX - minX) + padding;
        gridHeight = (int)(maxY - minY) + padding;

        DebugLog.log("BridgeSize:"+gridWidth + " / " + gridHeight);

        int pixelCount = gridWidth * gridHeight;
        heights  = new float[pixelCount];
        alphas = new float[pixelCount];

        byte[] data = new byte[pixelCount * 4];
        // max(20, 13) = 20 lies beyond shadowEnd, so unstamped pixels stay transparent.
        this.baseHeight = Math.max(halfWidth * 2, halfWidth + margin);

        for (int i = 0; i < heights.length; i++) {
            heights[i] = baseHeight;
        }

        // Shifts the bounding box so that minX and minY land at padding / 2.
        int translateX = padding / 2 - (int)minX;
        int translateY = padding / 2 - (int)minY;
        DebugLog.log("calcRoadPoints: points["+points.size+"] offX["+translateX+"] offY["+translateY+"]");

        drawPath(points,translateX,translateY);
        fillPixels(data);
        Pixmap map = new Pixmap(gridWidth,gridHeight,Pixmap.Format.RGBA8888);
        ByteBuffer buf = map.getPixels();
        buf.put(data);
        buf.flip();

        points.clear();
        System.gc();
        return map;
    }
}
