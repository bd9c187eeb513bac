/*
 * Holds the four ad list defaults that AdLoader reads from adConfig.txt.
 */
package com.badlogic.gdx.ad;

public class AdString {
	public static String iconList = "";
	public static String fullList = "";
	public static String bannerList = "";
	public static String nativeList = "";
	
	public AdString(){
		
	}
}
