/*
 * Builds new RGBA8888 pixmaps that add an outline, a vertical colour gradient or a drop shadow to
 * a source pixmap. Each method works on byte copies of the pixel buffers, with four bytes per
 * pixel and alpha at offset 3. The outline scores every pixel with calcLenOf, which uses lenCache
 * for neighbour distances, and then draws the source over the result. The gradient recolours each
 * glyph rectangle from the font data through resetColor, and the two shadow methods draw a shifted
 * copy and merge the source back pixel by pixel.
 */
package com.badlogic.gdx.uibase.extendcls.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 对于图片效果相关工具工类
 */
public class PicEffectU {

    // 缓存部分长度比对数据
    private static Map<Integer, Map<Integer, Float>> lenCache = new HashMap<>();

    /**
     * 计算 x,y点位的透明像素，离该点距离范围radius最小距离内有可被填补的像素点距离radius的比例:0不存在,1,存在,0.6，0.2
     * @param data
     * @param pixmapWidth
     * @param pixmapHeight
     * @param x
     * @param y
     * @param radius
     * @return
     */
    private static float calcLenOf(byte[] data, int pixmapWidth, int pixmapHeight, int x, int y, float radius) {
        // Alpha is byte 3 of each pixel, e.g. width 10, x 2, y 1 gives (10+2)*4+3 = 51.
        int index = (y * pixmapWidth + x) * 4 + 3; // 此点透明度的index
        byte a = data[index];
        // Java bytes are signed, so -1 is alpha 255; an opaque pixel gets full weight.
        if (a == -1) { // 已经实色了，直接返回
            return 1;
        }
        // The scan window is clamped to the image and rounded, e.g. radius 1.5 at x 0 scans xx
        // from 0 to 2.
        int minX = Math.round(Math.max(0, x - radius));
        int maxX = Math.round(Math.min(pixmapWidth - 1, x + radius));
        int minY = Math.round(Math.max(0, y - radius));
        int maxY = Math.round(Math.min(pixmapHeight - 1, y + radius));
        float r = 0; // 机会
        for (int yy = minY; yy <= maxY; yy++) {
            for (int xx = minX; xx <= maxX; xx++) {
                int ray = (yy * pixmapWidth + xx) * 4 + 3;
                // Zero-alpha neighbours add nothing; only covered pixels can spread outline
                // weight.
                if (data[ray] == 0) continue; // 此点本身就是透明的，要继续判断
                float len = lenCache(xx - x, yy - y);
                float rr = 0; // 机会
                // Weight drops in steps: 1 within radius, 0.6 up to 0.2 beyond it, 0.2 up to 0.4
                // beyond it, else 0. With radius 2, a neighbour at (2,1) lies about 2.236 away,
                // which gives 0.2.
                if (len <= radius) {
                    rr = 1.f;
                } else if (len <= radius + 0.2f) {
                    rr = 0.6f;
                } else if (len <= radius + 0.4f) {
                    rr = 0.2f;
                }
                // 根据透明度来减少机会
                byte a2 = data[ray];
                // A semi-transparent neighbour scales its weight by its alpha, e.g. alpha 128
                // turns 1 into about 0.5.
                if (a2 != -1) { // 不等于完全实心
                    rr *= (a2 & 0xff) / 255.f;
                }
                // The strongest single neighbour wins and weights are not summed, so the result
                // stays within 0..1.
                if (r < rr) {
                    r = rr;
                }
            }
        }
        return r;
    }

    /**
     * 字边框
     * @param radius
     * @param color
     * @return
     */
    public static Pixmap effectBorder(Pixmap pixmap, float radius, Color color) {
        // The source buffer is read as four bytes per pixel, so the source is expected in RGBA8888
        // with the same size as this buffer.
        Pixmap buffer = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        byte[] data = new byte[buffer.getWidth() * buffer.getHeight() * 4];
        pixmap.getPixels().get(data);
        // get moves the source buffer position to the end; flip rewinds it so later readers see
        // the whole buffer.
        pixmap.getPixels().flip();

        // New Java arrays are zero-filled, so pixels with zero weight keep alpha 0 while still
        // carrying the outline RGB.
        byte[] canDataS = new byte[buffer.getWidth() * buffer.getHeight() * 4];
        for (int y = 0; y < buffer.getHeight(); y++) {
            for (int x = 0; x < buffer.getWidth(); x++) {
                // 修改alpha值
                float alpha = calcLenOf(data, buffer.getWidth(), buffer.getHeight(), x, y, radius);
                int offset = (buffer.getWidth() * y + x) * 4;
                // Components run from 0 to 1, e.g. 1.0 gives (byte)255, which is stored as 255.
                canDataS[offset] = (byte) (color.r * 255);
                canDataS[offset + 1] = (byte) (color.g * 255);
                canDataS[offset + 2] = (byte) (color.b * 255);
                if (alpha > 0) { // 可以透明
                    // Weight scales the colour's own alpha, e.g. color.a 1 with weight 0.6 gives
                    // 153.
                    canDataS[offset + 3] = (byte) (color.a * alpha * 255);
                }
            }
        }
        buffer.getPixels().put(canDataS);
        buffer.getPixels().flip();
        // Drawing the source last puts the glyph over the outline, so the outline shows only
        // around it.
        buffer.drawPixmap(pixmap, 0, 0); // 填补像素
        return buffer;
    }

    /**
     * 字体渐变色,依赖于font的data
     * @param originPixmap
     * @param startColor
     * @param endColor
     */
    public static Pixmap effectGradientColor(Pixmap originPixmap, Color startColor, Color endColor, BitmapFont.BitmapFontData data) {
        Pixmap pixMap2 = new Pixmap(originPixmap.getWidth(), originPixmap.getHeight(), Pixmap.Format.RGBA8888);
        // With blending None, drawPixmap copies the source bytes exactly instead of blending them
        // onto the empty buffer.
        pixMap2.setBlending(Pixmap.Blending.None);
        pixMap2.drawPixmap(originPixmap, 0, 0);
        byte[] pixels = new byte[pixMap2.getWidth() * pixMap2.getHeight() * 4];
        pixMap2.getPixels().get(pixels);

        // 循环所有特征值
        for (BitmapFont.Glyph[] g2d : data.glyphs) {
            if (g2d != null && g2d.length > 0) {
                for (BitmapFont.Glyph g : g2d) {
                    if (g != null) {
                        resetColor(g, pixels, pixMap2.getWidth(), startColor, endColor);
                    }
                }
            }
        }

        // The first flip rewinds after get so that put writes from the start; the second flip
        // rewinds again for readers.
        pixMap2.getPixels().flip();
        pixMap2.getPixels().put(pixels);
        pixMap2.getPixels().flip();

        return pixMap2;
    }

    /**
     * Shifts the source right by xoffset and up by yoffset, negated because pixmap y grows
     * downward. Anything moved past an edge is cut off, and each pixel is then rebuilt from the
     * shifted copy and the source.
     */
    public static Pixmap effectShadow(Pixmap pixmap, int xoffset, int yoffset, Color color) {
        Pixmap shadowPixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        shadowPixmap.drawPixmap(pixmap, xoffset, -yoffset);

        byte[] oldPixData = new byte[shadowPixmap.getWidth() * shadowPixmap.getHeight() * 4];
        pixmap.getPixels().get(oldPixData);
        pixmap.getPixels().flip();

        byte[] shadowData = new byte[shadowPixmap.getWidth() * shadowPixmap.getHeight() * 4];
        ByteBuffer pix = shadowPixmap.getPixels();
        shadowPixmap.getPixels().get(shadowData);
        for (int a = 3; a < shadowData.length; a += 4) {
            byte shadowAlpha = shadowData[a];
            byte oldAlpha = oldPixData[a];
            // Where the source pixel is transparent, only the RGB becomes the shadow colour; the
            // shifted alpha is kept, so empty areas stay invisible.
            if (shadowAlpha == 0 && oldAlpha == 0) {
                shadowData[a - 3] = (byte) (color.r * 255f);
                shadowData[a - 2] = (byte) (color.g * 255f);
                shadowData[a - 1] = (byte) (color.b * 255f);
            } else if (oldPixData[a] == 0) {
                shadowData[a - 3] = (byte) (color.r * 255f);
                shadowData[a - 2] = (byte) (color.g * 255f);
                shadowData[a - 1] = (byte) (color.b * 255f);
            } else if (shadowData[a] != 0 && (oldPixData[a] & 0xff) != 255) {
                float a2 = (oldPixData[a] & 0xff) / 255f;
                Color blendc = color.cpy().lerp((oldPixData[a - 3] & 0xff) / 255f, (oldPixData[a - 2] & 0xff) / 255f, (oldPixData[a - 1] & 0xff) / 255f, a2, a2);
                shadowData[a - 3] = (byte) (blendc.r * 255f);
                shadowData[a - 2] = (byte) (blendc.g * 255f);
                shadowData[a - 1] = (byte) (blendc.b * 255f);
                shadowData[a] = (byte) Math.max(oldPixData[a] & 0xff, shadowData[a] & 0xff);
            } else {
                // In every other case the source pixel is copied as it is, so an opaque source
                // covers the shadow.
                shadowData[a - 3] = oldPixData[a - 3];
                shadowData[a - 2] = oldPixData[a - 2];
                shadowData[a - 1] = oldPixData[a - 1];
                shadowData[a] = oldPixData[a];
            }
        }
        // clear resets the position before put, and flip rewinds afterward for readers.
        pix.clear();
        pix.put(shadowData);
        pix.flip();
        return shadowPixmap;
    }

    /**
     * 阴影二
     * @param pixmap
     * @param xoffset
     * @param yoffset
     * @param color
     */
    public static Pixmap effectShadow2(Pixmap pixmap, int xoffset, int yoffset, Color color) {
        Pixmap shadowPixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        // With blending None, the shifted copy keeps the exact source bytes, including alpha.
        shadowPixmap.setBlending(Pixmap.Blending.None);
        shadowPixmap.drawPixmap(pixmap, xoffset, -yoffset);

        byte[] oldPixData = new byte[shadowPixmap.getWidth() * shadowPixmap.getHeight() * 4];
        pixmap.getPixels().get(oldPixData);
        pixmap.getPixels().flip();

        byte[] shadowData = new byte[shadowPixmap.getWidth() * shadowPixmap.getHeight() * 4];
        ByteBuffer pix = shadowPixmap.getPixels();
        shadowPixmap.getPixels().get(shadowData);
        for (int a = 3; a < shadowData.length; a += 4) {
            int r2 = (int) (color.r * 255f);
            int g2 = (int) (color.g * 255f);
            int b2 = (int) (color.b * 255f);
            // Shadow alpha is the shifted alpha scaled by color.a, e.g. 200 with 0.5 gives 100.
            int a2 = (int) ((shadowData[a] & 0xff) * color.a);
            int ar = (oldPixData[a - 3] & 0xff);
            int ag = (oldPixData[a - 2] & 0xff);
            int ab = (oldPixData[a - 1] & 0xff);
            int aa = (oldPixData[a] & 0xff);

            // 计算比例
            float ba = (a2 / 255f) == 0 ? 1 : (aa / 255f);

            int yr = (int) (r2 + (ar - r2) * ba);
            int yg = (int) (g2 + (ag - g2) * ba);
            int yb = (int) (b2 + (ab - b2) * ba);
            // Alpha is blended the same way, e.g. a2 100 with aa 255 gives 255, and with aa 0
            // gives 100.
            int ya = (int) (a2 + (aa - a2) * (aa / 255f));

            shadowData[a - 3] = (byte) yr;
            shadowData[a - 2] = (byte) yg;
            shadowData[a - 1] = (byte) yb;
            shadowData[a] = (byte) ya;
        }
        pix.clear();
        pix.put(shadowData);
        pix.flip();
        return shadowPixmap;
    }

    /**
     * 比对长度 对于原点比对dx+dy的长度,直接使用缓存的方式
     * @param dx
     * @param dy
     * @return
     */
    private static float lenCache(int dx, int dy) {
        // Only magnitudes matter, so the four sign variants of a pair share one cache entry.
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        Map<Integer, Float> cacheY = lenCache.get(dx);
        if (cacheY == null) {
            cacheY = new HashMap<>();
            lenCache.put(dx, cacheY);
        }
        Float len = cacheY.get(dy);
        if (len == null) {
            // Each length is computed once per (dx, dy) pair and then reused.
            len = Vector2.len(dx, dy);
            cacheY.put(dy, len);
        }
        return len;
    }

    /**
     * 重置字体颜色
     * @param g
     * @param pixels
     * @param scaleWidth
     */
    private static void resetColor(BitmapFont.Glyph g, byte[] pixels, int scaleWidth, Color startColor, Color endColor) {
        // Walks the glyph rectangle; scaleWidth is the row length in pixels used to build each
        // index.
        for (int y = g.srcY; y < g.srcY + g.height; y++) {
            for (int x = g.srcX; x < g.srcX + g.width; x++) {
                int index = (y * scaleWidth + x) * 4;
                // Indices outside the array are skipped, so glyph rows beyond the end of the
                // buffer are ignored.
                if (index >= 0 && index < pixels.length) {
                    // Only covered pixels are recoloured, and alpha is left unchanged.
                    if ((pixels[index + 3] & 0xff) > 0) {
                        Color color = startColor.cpy();
                        // t = (y - srcY - 0.2h) / 0.8h. For height 10, row 0 gives -0.25, row 2
                        // gives 0 and row 9 gives 0.875. Color.lerp clamps the components to 0..1.
                        color = color.lerp(endColor, (y - g.srcY - (g.height * 0.2f)) / (g.height * 0.8f));
                        // 改变字体颜色
                        pixels[index] = (byte) (color.r * 255f);
                        // The pre-increment moves index to the green byte, then to the blue byte.
                        pixels[++index] = (byte) (color.g * 255f);
                        pixels[++index] = (byte) (color.b * 255f);
                    }
                }
            }
        }
    }

}
