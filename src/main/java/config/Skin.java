/*
 * Named skin with a region array, float offsets and an array of Sound entries named frames.
 */
package config;

import app.graphics.r_2;

public class Skin {
    public String name;
    public r_2[] regions;
    public float[] offsets;
    public Sound[] frames;
}
