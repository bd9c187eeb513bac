package app.graphics;

import app.ads2.FloatBits;

/**
 * 扩展颜色工具
 */
public class Color2 {

    /**
     * Constructs a new color using the specified values.
     *
     * @param r The red component
     * @param g The green component
     * @param b The blue component
     * @param a The alpha component
     */
    public Color2(float r, float g, float b, float a) {
        // Components are clamped to [0, 1] on construction.
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
        clamp();
    }

    /**
     * Constructs a new color using the specified values.
     *
     * @param rgba a color hex value, expanded to (0-255, 0-255, 0-255, 0-255)
     */
    public Color2(int rgba) {
        // Each byte is divided by 255, so components already lie in [0, 1] and need no clamp.
        setFromRGBA(this, rgba);
    }

    /**
     * Constructs a copy of the specified color.
     *
     * @param color The color
     */
    public Color2(Color2 color) {
        set(color);
    }

    /**
     * All components start at 0, which is transparent black.
     */
    public Color2() {

    }

    /**
     * Sets the RGBA values from a float bits.
     *
     * @param color the color
     * @param value color encoded as a floating point value
     */
    public static void setFromFloatBits(Color2 color, float value) {
        int c = FloatBits.floatToIntColor(value);
        // Unpacks ABGR: the top byte is alpha and the lowest byte is red.
        color.alpha = ((c & 0xff000000) >>> 24) / 255f;
        color.blue = ((c & 0x00ff0000) >>> 16) / 255f;
        color.green = ((c & 0x0000ff00) >>> 8) / 255f;
        color.red = ((c & 0x000000ff)) / 255f;
    }

    /**
     * Sets the RGBA values from an ABGR color.
     *
     * @param color the color
     * @param value the ABGR value
     */
    public static void setFromARGB(Color2 color, int value) {
        // Despite the name, reads ABGR, the same layout as setFromFloatBits.
        color.alpha = ((value & 0xff000000) >>> 24) / 255f;
        color.blue = ((value & 0x00ff0000) >>> 16) / 255f;
        color.green = ((value & 0x0000ff00) >>> 8) / 255f;
        color.red = ((value & 0x000000ff)) / 255f;
    }

    /**
     * Packs the color components into a 32-bit integer with the format ABGR and then converts it to a float.
     *
     * @param r the red component of the color
     * @param g the green component of the color
     * @param b the blue component of the color
     * @param a the alpha component of the color
     *
     * @return the packed color as a 32-bit float
     */
    public static float floatBitsOf(float r, float g, float b, float a) {
        // No clamping happens here. Inputs outside [0, 1] spill into neighbouring bytes. (1, 0, 0,
        // 1) packs to 0xFF0000FF.
        int color = ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8)
                | ((int) (255 * r));
        return FloatBits.intToFloatColor(color);
    }

    /**
     * Sets the specified color components and returns the color.
     *
     * @param r The red component
     * @param g The green component
     * @param b The blue component
     * @param a The alpha component
     *
     * @return this color for chaining
     */
    public Color2 setComponents(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
        return clamp();
    }


    public Color2 set(Color2 color) {
        // Copies the values as they are, without clamping.
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
        this.alpha = color.alpha;
        return this;
    }

    /**
     * Multiplies the RGBA values by the specified color.
     *
     * @param color The other color
     *
     * @return this color for chaining
     */
    public Color2 mul(Color2 color) {
        this.red *= color.red;
        this.green *= color.green;
        this.blue *= color.blue;
        this.alpha *= color.alpha;
        return clamp();
    }

    /**
     * Adds the given values to the components and clamps the result.
     *
     * @param r The red value to add
     * @param g The green value to add
     * @param b The blue value to add
     * @param a The alpha value to add
     *
     * @return this color for chaining
     */
    public Color2 add(float r, float g, float b, float a) {
        this.red += r;
        this.green += g;
        this.blue += b;
        this.alpha += a;
        return clamp();
    }

    /**
     * Clamps this Color2's components to a valid range [0 - 1]
     *
     * @return this color for chaining
     */
    public Color2 clamp() {
        // A NaN component fails both comparisons and is left unchanged.
        if (red < 0)
            this.red = 0;
        else if (red > 1) this.red = 1;

        if (green < 0)
            this.green = 0;
        else if (green > 1) this.green = 1;

        if (blue < 0)
            this.blue = 0;
        else if (blue > 1) this.blue = 1;

        if (alpha < 0)
            this.alpha = 0;
        else if (alpha > 1) this.alpha = 1;
        return this;
    }

    /**
     * Packs the color components into a 32-bit integer with the format ABGR and then converts it to a float.
     *
     * @return the packed color as a 32-bit float
     */
    public float toFloatBits() {
        // Truncates rather than rounds: 0.999 becomes byte 254.
        int color = ((int) (255 * alpha) << 24) | ((int) (255 * blue) << 16) | ((int) (255 * green) << 8)
                | ((int) (255 * red));
        return FloatBits.intToFloatColor(color);
    }

    /**
     * Packs the color components into a 32-bit integer with the format ABGR.
     *
     * @return the packed color as a 32-bit int.
     */
    public int toIntBits() {
        int color = ((int) (255 * alpha) << 24) | ((int) (255 * blue) << 16) | ((int) (255 * green) << 8)
                | ((int) (255 * red));
        return color;
    }

    @Override
    public String toString() {
        // Uses RRGGBBAA order, the reverse of toIntBits. It is zero-padded to 8 digits, so BLACK
        // prints as "000000ff".
        String value = Integer.toHexString(((int) (255 * red) << 24) | ((int) (255 * green) << 16)
                | ((int) (255 * blue) << 8) | ((int) (255 * alpha)));
        while (value.length() < 8) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * Returns a new color from a hex string with the format RRGGBBAA.
     *
     * @param hex The hex string
     *
     * @return the new Color2
     */
    public static Color2 parse(String hex) {
        return parseInto(hex, new Color2());
    }

    public static Color2 parseInto(String hex, Color2 into) {
        // The leading '#' is optional. Fewer than 6 hex digits throws.
        if (hex.charAt(0) == '#') hex = hex.substring(1);
        into.red = Integer.parseInt(hex.substring(0, 2), 16) / 255f;
        into.green = Integer.parseInt(hex.substring(2, 4), 16) / 255f;
        into.blue = Integer.parseInt(hex.substring(4, 6), 16) / 255f;
        // Alpha is read only when there are exactly 8 digits. A 7-digit string gets alpha 1 and
        // its last digit is ignored.
        into.alpha = hex.length() != 8 ? 1 : Integer.parseInt(hex.substring(6, 8), 16) / 255f;
        return into;
    }

    public Color2 copy() {
        return new Color2(this);
    }

    /**
     * Linearly interpolates between this color and the target color by t which is in the range [0,1]. The result is stored in
     * this color.
     *
     * @param target The target color
     * @param t      The interpolation coefficient
     *
     * @return This color for chaining.
     */
    public Color2 lerp(Color2 target, float t) {
        // t = 0 keeps this color and t = 1 becomes the target. Values of t outside [0, 1] are
        // clamped after blending.
        this.red += t * (target.red - red);
        this.green += t * (target.green - green);
        this.blue += t * (target.blue - blue);
        this.alpha += t * (target.alpha - alpha);
        return clamp();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Color2 color2 = (Color2) o;
        // Compares the packed 8-bit values, so colors that differ by less than one byte step are
        // equal.
        return toIntBits() == color2.toIntBits();
    }

    @Override
    public int hashCode() {
        return toIntBits();
    }

    public static void setFromRGBA(Color2 color, int value) {
        // Unpacks RRGGBBAA: 0xff0000ff gives red 1 and alpha 1.
        color.red = ((value & 0xff000000) >>> 24) / 255f;
        color.green = ((value & 0x00ff0000) >>> 16) / 255f;
        color.blue = ((value & 0x0000ff00) >>> 8) / 255f;
        color.alpha = ((value & 0x000000ff)) / 255f;
    }

    public static int rgbaToInt(float r, float g, float b, float a) {
        // Packs into the same RRGGBBAA layout that setFromRGBA reads, with truncation rather than
        // rounding.
        return ((int) (255 * r)) << 24
                | ((int) (255 * g)) << 16
                | ((int) (255 * b)) << 8
                | ((int) (255 * a));
    }

    public static int colorToRGBA(Color2 color) {
        return (int) (255 * color.red) << 24
                | (int) (255 * color.green) << 16
                | (int) (255 * color.blue) << 8
                | (int) (255 * color.alpha);
    }

    public Color2 setRGBA(int value){
        setFromRGBA(this, value);
        return this;
    }


    /**
     * A white {@link Color2}.
     */
    public final static Color2 WHITE = new Color2(1, 1, 1, 1);
    /**
     * Hex literals above 0x7fffffff are negative ints. Unsigned shifts in setFromRGBA keep the
     * bytes intact, and 0xbf becomes 191/255.
     */
    public final static Color2 LIGHT_GRAY = new Color2(0xbfbfbfff);
    public final static Color2 GRAY = new Color2(0x7f7f7fff);
    public final static Color2 DARK_GRAY = new Color2(0x3f3f3fff);
    public final static Color2 BLACK = new Color2(0, 0, 0, 1);

    /**
     * A white {@link Color2} encoded as a float, see {@link #toFloatBits()}.
     */
    public final static float WHITE_FLOAT_BITS = WHITE.toFloatBits();

    public final static Color2 CLEAR = new Color2(0, 0, 0, 0);
    public final static Color2 BLUE = new Color2(0, 0, 1, 1);
    public final static Color2 NAVY = new Color2(0, 0, .5f, 1);
    public final static Color2 ROYAL = new Color2(0x4169e1ff);
    public final static Color2 SLATE = new Color2(0x708090ff);
    public final static Color2 SKY = new Color2(0x87ceebff);
    public final static Color2 CYAN = new Color2(0, 1, 1, 1);
    public final static Color2 TEAL = new Color2(0, .5f, .5f, 1);
    public final static Color2 GREEN = new Color2(0x00ff00ff);
    public final static Color2 CHARTREUSE = new Color2(0x7fff00ff);
    public final static Color2 LIME = new Color2(0x32cd32ff);
    public final static Color2 FOREST = new Color2(0x228b22ff);
    public final static Color2 OLIVE = new Color2(0x6b8e23ff);
    public final static Color2 YELLOW = new Color2(0xffff00ff);
    public final static Color2 GOLD = new Color2(0xffd700ff);
    public final static Color2 GOLDENROD = new Color2(0xdaa520ff);
    public final static Color2 ORANGE = new Color2(0xffa500ff);
    public final static Color2 BROWN = new Color2(0x8b4513ff);
    public final static Color2 TAN = new Color2(0xd2b48cff);
    public final static Color2 FIREBRICK = new Color2(0xb22222ff);
    public final static Color2 RED = new Color2(0xff0000ff);
    public final static Color2 SCARLET = new Color2(0xff341cff);
    public final static Color2 CORAL = new Color2(0xff7f50ff);
    public final static Color2 SALMON = new Color2(0xfa8072ff);
    public final static Color2 PINK = new Color2(0xff69b4ff);
    public final static Color2 MAGENTA = new Color2(1, 0, 1, 1);
    public final static Color2 PURPLE = new Color2(0xa020f0ff);
    public final static Color2 VIOLET = new Color2(0xee82eeff);
    public final static Color2 MAROON = new Color2(0xb03060ff);

    /**
     * the red, green, blue and alpha components
     */
    public float red, green, blue, alpha;
}
