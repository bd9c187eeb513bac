/*
 * Provides a static checkApk entry point whose body does nothing when called.
 */
package com.badlogic.gdx.actors;

public class FChecker {
	
	public static void checkApk(){
	}
}
