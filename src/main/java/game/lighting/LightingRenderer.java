/*
 * Builds and recolours RGBA8888 images in three independent static passes over byte arrays copied
 * from each image's ByteBuffer, four bytes per pixel with alpha at offset 3. createShadow fills
 * every pixel with one colour whose alpha comes from computeShadowAlpha, which scans a square
 * around the pixel and bands the memoised cachedDistance value against the radius. paintRegions
 * recolours the RGB of non-transparent pixels inside each boundary block along a top-to-bottom
 * factor. applyShading blends a colour, weighted by the alpha of an offset copy, with the original
 * pixels.
 */
package game.lighting;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import math.m_2;

import app.graphics.b_2;
import app.graphics.l_2;

import r2.c_2;

/**光影渲染器*/
public class LightingRenderer {

    /**点本身不透明时返回1，否则求取半径范围内各非透明点的最大透明度作为该点承载的透明度。*/
    private static float computeShadowAlpha(byte[] pixels, int width, int height, int sourceX, int sourceY, float radius) {
        if (pixels[(sourceY*width + sourceX)*4 +3] == (byte)0xff) {
            return 1;
        }
        float maxOp = 0f;
        float v = 0f;
        float shadowRadius = radius;
        // 计算像素点周围 radius 半径内的遍历范围（上下左右边界）
        int rowTop =  Math.round(Math.max(0, sourceY - shadowRadius));
        // Bounds are clamped and then rounded, so with sourceY 10 and radius 2.5 the rows run from
        // 8 to 13, because both 7.5 and 12.5 round up.
        int rowBottom =  Math.round(Math.min(height - 1, sourceY + shadowRadius));
        int colLeft =  Math.round(Math.max(0, sourceX - shadowRadius));
        int colRight =  Math.round(Math.min(width - 1, sourceX + shadowRadius));

        for (int y = rowTop; y <= rowBottom; y++) {
            for (int x = colLeft; x <= colRight; x++) {
                int alphaIndex = (y*width + x)*4 +3;
                if(pixels[alphaIndex] == 0){
                    continue;
                }
                v = cachedDistance(x - sourceX, y - sourceY);
                // The square scan reaches corners beyond the radius, so the cached value is
                // banded: with radius 2, values up to 2 give 1, up to 2.2 give 0.6, up to 2.4 give
                // 0.2, and anything larger gives 0.
                if(v <= shadowRadius){
                    v = 1;
                }else if(v <= shadowRadius +0.2f){
                    v = 0.6f;
                }else if(v <= shadowRadius +0.4f){
                    v = 0.2f;
                }else{
                    v = 0f;
                }
                // Partially transparent neighbours scale their band by alpha/255, so alpha 128 in
                // the 0.6 band gives about 0.30.
                if(pixels[alphaIndex] != (byte)0xff){
                    v *= ((int)pixels[alphaIndex] & 0x000000ff) / 255.0f;
                }
                if (maxOp < v) {
                    maxOp = v;
                }
            }
        }
        // This is the maximum over the scanned neighbours; it is 0 when none is non-transparent
        // and never exceeds 1.
        return maxOp;
    }

    public static l_2 createShadow(l_2 source, final float radius, b_2 blackColor){
        l_2 target = new l_2(source.e0()
            ,source.V(),  l_2.c_2.RGBA8888);
        byte[] pixels = new byte[target.e0() * target.V() * 4];
        byte[] sourcePix = new byte[target.e0() * target.V() * 4];
        // Reading advances the source buffer; flip then sets the limit to the bytes read and the
        // position to 0, so later readers of source start from the beginning.
        source.d0().get(sourcePix);
        source.d0().flip();
        for (int y = 0; y < target.V(); ++y) {
            for (int x = 0; x < target.e0(); ++x) {
                float opa = computeShadowAlpha(sourcePix, target.e0(), target.V(), x, y, radius);
                int i = (target.e0() * y +x) * 4;
                //填充背景色
                pixels[i + 0] = (byte) (blackColor.a * 255);
                pixels[i + 1] = (byte) (blackColor.b * 255);
                pixels[i + 2] = (byte) (blackColor.c * 255);
                //填充alpha
                if(opa > 0) {
                    pixels[i + 3] = (byte) (blackColor.d * opa * 255);
                }
            }
        }
        target.d0().put(pixels);
        // flip rewinds the target buffer after the put, so its contents are read from the start.
        target.d0().flip();
        target.a(source, 0, 0);
        return target;
    }

    public static l_2 paintRegions(l_2 heightMap, b_2 topColor, b_2 bottomColor,
                                   c_2.a_2 boundary){
        // Calls targetMap.a(heightMap, 0, 0) after g0(None) and reads the resulting bytes. It then
        // recolours each non-null block in every non-empty row of boundary.s.
        l_2 targetMap = new l_2(heightMap.e0(), heightMap.V(),
            l_2.c_2.RGBA8888);
        targetMap.g0(l_2.a_2.None);
        targetMap.a(heightMap, 0, 0);
        byte[] pixels = new byte[targetMap.e0() * targetMap.V() * 4];
        targetMap.d0().get(pixels);

        for(c_2.b_2[] regions: boundary.s){
            if(regions == null || regions.length <= 0)
                continue;
            for(c_2.b_2 region: regions){
                if(region == null)
                    continue;
                paintBlock(region, pixels, targetMap.e0(), topColor, bottomColor);
            }
        }
        // get left the position at the end; the first flip rewinds it to 0 so put overwrites from
        // the start, and the second flip rewinds again after the write.
        targetMap.d0().flip();
        targetMap.d0().put(pixels);
        targetMap.d0().flip();
        return targetMap;
    }

    /**着色*/
    public static l_2 applyShading(l_2 source, int x, int y, b_2 color){
        l_2 result = new l_2(source.e0(), source.V(), l_2.c_2.RGBA8888);
        result.g0(l_2.a_2.None);
        // The vertical offset is passed negated, so a positive y argument moves the copy by -y.
        result.a(source, x, -y);


        // The array is sized from result, which has the same width and height as source.
        byte[] sourcePix = new byte[result.e0() * result.V() * 4];
        source.d0().get(sourcePix);
        source.d0().flip();
        int size = result.e0() * result.V() * 4;
        byte[] pixels = new byte[size];
        ByteBuffer pixsBuf = result.d0();
        result.d0().get(pixels);

        for(int i = 3; i < size; i+=4){
            int r = (int) (color.a*255);
            int g = (int) (color.b*255);
            int b = (int) (color.c*255);
            // The offset copy's alpha is scaled by color.d and truncated, so alpha 255 with d 0.5
            // gives 127.
            int shadowA = (int) ((pixels[i] & 0xff) * color.d);
            int srcR = sourcePix[i-3] & 0xff;
            int srcG = sourcePix[i-2] & 0xff;
            int srcB = sourcePix[i-1] & 0xff;
            int srcA = sourcePix[i] & 0xff;
            float shadowAlpha = shadowA;
            float srcAlpha = srcA / 255f;
            // 偏移后的阴影在此处完全透明时保留原图颜色
            float mix;
            // A mix of 1 keeps the source RGB. Otherwise the RGB moves from color toward the
            // source in proportion to source alpha, so srcA 0 gives pure color and srcA 255 gives
            // the source colour.
            if (shadowAlpha / 255f == 0) {
                mix = 1;
            } else {
                mix = srcAlpha;
            }

            pixels[i-3] = (byte) (int) (r + (srcR - r) * mix);
            pixels[i-2] = (byte) (int) (g + (srcG - g) * mix);
            pixels[i-1] = (byte) (int) (b + (srcB - b) * mix);
            // Alpha blends the same way: shadowA 200 under srcA 128 gives 200 + (128-200)*0.502 ≈
            // 163, and srcA 0 leaves the shadow alpha.
            pixels[i] = (byte) (int) (shadowAlpha + (srcA - shadowA) * srcAlpha);
        }

        // get advanced the buffer, so clear resets the position to 0 and the limit to capacity
        // before put; flip then rewinds the buffer for readers.
        pixsBuf.clear();
        pixsBuf.put(pixels);
        pixsBuf.flip();

        return result;
    }

    /**
     * A memo keyed by |dx| and then |dy|; it grows with each new offset pair and is never cleared.
     */
    private static Map<Integer, Map<Integer, Float>> distanceCache = new HashMap<>();

    private static float cachedDistance(int x, int y) {
        // Taking absolute values lets the four mirrored offsets share one entry.
        x = Math.abs(x);
        y = Math.abs(y);
        Map<Integer, Float> round = distanceCache.get(x);
        if (round == null) {
            round = new HashMap<>();
            distanceCache.put(x, round);
        }
        Float d = round.get(y);
        if (d == null) {
            // m_2.i is computed once per pair and reused by every later call.
            d = m_2.i(x, y);
            round.put(y, d);
        }
        return d;
    }

    private static void paintBlock(c_2.b_2 block, byte[] pixels, int width,
                                   b_2 topColor, b_2 bottomColor){

        b_2 tempColor;
        // Loops over rows c to c+e-1 and columns b to b+d-1 of the block and changes only RGB, so
        // alpha is kept.
        for (int y = block.c; y < block.c + block.e; y++) {
            for (int x = block.b; x < block.b + block.d; x++) {
                int index = (y * width + x) * 4;
                // Indices outside the array and pixels with alpha 0 are left untouched.
                if (index < 0 || index >= pixels.length || (pixels[index +3] & 0x000000ff) <= 0){
                    continue;
                }
                // The factor is (row offset - 0.2e)/(0.8e): with e 10, row offsets 0, 2 and 9 give
                // -0.25, 0 and 0.875.
                tempColor = topColor.e().f(bottomColor,
                    ((y - block.c) - block.e*0.2f)/(block.e*0.8f));
                pixels[index + 0] = (byte) (tempColor.a *255);
                pixels[index + 1] = (byte) (tempColor.b *255);
                pixels[index + 2] = (byte) (tempColor.c *255);
            }
        }
    }


}
