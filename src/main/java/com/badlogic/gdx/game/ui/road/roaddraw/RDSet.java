/*
 * Holds shared drawing settings as mutable static fields. Any change applies to every road drawn
 * afterwards, and some are halved by the drawing code.
 */
package com.badlogic.gdx.game.ui.road.roaddraw;

public class RDSet {

    public static int roadWidth = 20;
    public static int roadColor = 0xFF;
    public static int roadBorder = 10;
    public static int roadBorderColor = 0xAAAAAAFF;
    public static int shadowOffX = -0;
    public static int shadowOffY = 5;
    public static int pointSmoothCount = 2;
    public static int shadowLen = 30;
    public static int threshold = 10;

}
