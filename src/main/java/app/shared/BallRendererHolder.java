/*
 * Holds one SharedRenderer in a public static field for access anywhere.
 */
package app.shared;

public class BallRendererHolder {
    public static SharedRenderer renderer;
}
