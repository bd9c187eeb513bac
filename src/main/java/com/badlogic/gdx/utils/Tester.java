/*
 * Global test-mode flag, off by default; isTester reads the public mutable field.
 */
package com.badlogic.gdx.utils;

public class Tester {
    public static boolean isTesterOn = false;

    public static boolean isTester(){
        return isTesterOn;
    }
}
