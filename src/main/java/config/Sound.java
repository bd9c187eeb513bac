/*
 * Named record holding a short array and an int length.
 */
package config;

public class Sound {
    public String name;
    public short[] data;
    public int length;
}
