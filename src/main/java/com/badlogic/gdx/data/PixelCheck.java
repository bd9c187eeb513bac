/*
 * Builds a 1-bit hit mask of a texture region, one bit per pixel, packed eight per byte at index
 * y*width+x. A pixel counts as a hit when the low byte of Pixmap.getPixel, which is the alpha of
 * its RGBA8888 value, is above 10. Mask row 0 is the bottom row of the region. isHit answers point
 * queries against the mask, and getValidWidthOfY measures the hit span of one row.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/* 像素穿透检测 */
public class PixelCheck {
    /**
     * Single-bit masks for bit positions 0 to 7 within a byte.
     */
    final static short[] BIT = {1, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6, 1 << 7};

    int width, height;
    byte[] clickData;

    public PixelCheck(TextureRegion pTextureRegion) {
        initRegion(pTextureRegion);
    }

    /**
     * Rounds the pixel count up to whole bytes; for example, 10x3 = 30 bits needs 4 bytes.
     */
    public static int calcTotalByteCount(int reWidth, int reHeight) {
        return posCountToByte(reWidth * reHeight);
    }

    /**
     * Prepares the texture data if needed, then consumes its pixmap and disposes it only when
     * disposePixmap says so. A negative region height, meaning a flipped region, is handled in two
     * ways: height is taken as its absolute value, and yt/yb are swapped so the loops cover a
     * positive span.
     */
    private void initRegion(TextureRegion tex) {
        width = tex.getRegionWidth();
        height = Math.abs(tex.getRegionHeight());
        TextureData td = tex.getTexture().getTextureData();
        if (!td.isPrepared()) {
            td.prepare();
        }
        Pixmap pix = td.consumePixmap();
        clickData = new byte[calcTotalByteCount(width, height)];
        int yt = tex.getRegionY(), yb = tex.getRegionY() + tex.getRegionHeight(), xl =
                tex.getRegionX(), xr = tex.getRegionX() + tex.getRegionWidth();
        if (tex.getRegionHeight() < 0) {
            yt = tex.getRegionY() + tex.getRegionHeight();
            yb = tex.getRegionY();
        }
        for (int i = 0; i < (yb - yt); i++) {
            for (int j = 0; j < xr - xl; j++) {
                // For i = 0 the pixmap row is yb-1, the bottom row of the region in top-down
                // pixmap coordinates, which flips the mask vertically.
                setClickData(j, i, pix.getPixel(xl + j, (yb - yt - 1) - i + yt) & 0xff);
            }
        }

        if (td.disposePixmap()) {
            pix.dispose();
        }
    }

    /**
     * Zero returns 1 so the array is never empty. Otherwise the result is ceil(size/8); for
     * example, 17 gives 3.
     */
    public static int posCountToByte(int size) {
        if (size == 0) {
            return 1;
        }
        return size / 8 + ((size % 8) == 0 ? 0 : 1);
    }

    /**
     * The threshold of 10 applies to the alpha byte; values above it set the bit and anything else
     * clears it.
     */
    private void setClickData(int x, int y, int val) {
        int pos = posOf(x, y);
        int byteP = pos / 8, byteOf = pos % 8;
        if (val > 10) {
            clickData[byteP] = (byte) (clickData[byteP] | BIT[byteOf]);
        } else {
            clickData[byteP] = (byte) (clickData[byteP] & (~BIT[byteOf]));
        }
    }

    public byte[] getClickData() {
        return clickData;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Scans from the left edge up to the middle for the first hit, and from width down to the
     * middle for the last hit. When nothing is hit, the left bound stays at width/2 and the right
     * at width, so an empty row of width 10 returns 5.
     */
    public int getValidWidthOfY(int y) {
        int xl = width / 2;
        for (int i = 0; i <= xl; i++) {
            if (isHit(i, y)) {
                xl = i;
                break;
            }
        }
        int xr = width;
        for (int i = xr; i >= width / 2; i--) {
            if (isHit(i, y)) {
                xr = i;
                break;
            }
        }
        return xr - xl;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Coordinates outside the mask return false instead of indexing the array. For bit 7 the byte
     * is negative, but masking with 128 still yields 128, which is greater than 0.
     */
    public boolean isHit(int x, int y) {
        boolean re = false;
        if (x >= 0 && x < width && y >= 0 && y < height) {
            int pos = posOf(x, y);
            int byteP = pos / 8;
            byte val = clickData[byteP];
            int byteOf = pos % 8;
            if ((BIT[byteOf] & val) > 0) {
                re = true;
            }
        }
        return re;
    }

    public int posOf(int x, int y) {
        return y * width + x;
    }

    /**
     * Rebuilds the mask from the new region into a newly allocated array.
     */
    public void resetRegion(TextureRegion dstReg) {
        initRegion(dstReg);
    }
}
