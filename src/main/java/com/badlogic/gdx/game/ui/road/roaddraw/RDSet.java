package app.map;

public class Config {

    /**
     * Renderers use half of this, 10, as the solid core radius.
     */
    public static int roadWidth = 20;
    public static int maxAlpha = 0xFF;
    public static int borderWidth = 10;
    public static int colorMask = 0xAAAAAAFF;
    public static int offset = -0;
    public static int minRadius = 5;
    public static int subdivisions = 2;
    public static int fadeRange = 30;
    public static int threshold = 10;

}
