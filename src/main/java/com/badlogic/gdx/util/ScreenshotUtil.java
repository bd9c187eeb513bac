/*
 * Captures the current frame buffer as a pixmap and writes it to a PNG file whose numbered name
 * does not exist yet. saveScreenshot picks the file name with a counter shared across calls, grabs
 * the whole screen with its rows reversed, writes the PNG and then disposes the pixmap. A failure
 * is logged rather than thrown.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ScreenshotUtil {
    /**
     * Next number to try in a file name; it only grows, so numbers already used in this run are
     * not checked again.
     */
    private static int counter = 1;

    private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
        final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

        if (yDown) {
            // Flip the pixmap upside down
            ByteBuffer pixels = pixmap.getPixels();
            // Each RGBA pixel takes four bytes, so a row is w*4 bytes; row z of the copy is read
            // from row h-z-1 of the buffer, e.g. with h=3 copy row 0 comes from buffer row 2.
            byte[] bs = new byte[w * h * 4];
            int numBytes = w * 4;
            for (int z = 0; z < h; z++) {
                ((Buffer) pixels).position((h - z - 1) * numBytes);
                pixels.get(bs, z * numBytes, numBytes);
            }
            ((Buffer) pixels).clear();
            // The clear above resets the position to zero, so put overwrites the buffer from its
            // start with the flipped rows.
            pixels.put(bs);
        }

        return pixmap;
    }


    public static void saveScreenshot() {
        Pixmap pixmap = null;
        try {
            FileHandle fh;
            // Numbers whose file already exists are skipped, and the counter moves past the chosen
            // number as well.
            do {
                fh = new FileHandle("screenshot" + (counter++) + ".png");
            } while (fh.exists());
            pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            PixmapIO.writePNG(fh, pixmap);
        } catch (Exception e) {
            Gdx.app.error("ScreenshotUtil", "Could not save screenshot", e);
        } finally {
            // pixmap is still null if the failure came before the capture, so only a captured
            // pixmap is disposed.
            if (pixmap != null) pixmap.dispose();
        }


    }


}
