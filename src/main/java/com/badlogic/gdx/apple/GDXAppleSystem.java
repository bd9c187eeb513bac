/*
 * Global holder for the GDXApple in use; getApple returns null until gdxApple is assigned.
 */
package com.badlogic.gdx.apple;

public class GDXAppleSystem {
    public static GDXApple gdxApple;

    public static GDXApple getApple(){
        return gdxApple;
    }
}
