/*
 * Blends two colours channel by channel and writes a colour as four RGBA bytes, taking the alpha
 * from a separate argument.
 */
package app.map;

import app.graphics.Color2;

public class ColorUtil {
    public static void lerp(Color2 out, Color2 a, Color2 b, float t) {
        out.red   = a.red   + (b.red   - a.red)   * t;
        out.green = a.green + (b.green - a.green) * t;
        out.blue  = a.blue  + (b.blue  - a.blue)  * t;
        out.alpha = a.alpha + (b.alpha - a.alpha) * t;
    }

    /**
     * Channels are expected in 0..1 and are scaled by 255 and truncated; for example 0.5 gives
     * 127. The alpha byte comes from the alpha argument, not from c.
     */
    public static void writeRgba(byte[] buf, int offset, Color2 c, float alpha) {
        buf[offset]     = (byte)(c.red   * 0xFF);
        buf[offset + 1] = (byte)(c.green * 0xFF);
        buf[offset + 2] = (byte)(c.blue  * 0xFF);
        buf[offset + 3] = (byte)(alpha   * 0xFF);
    }
}
