package com.badlogic.gdx.ad;

/**
 * The four sections of the bundled config file, filled by AdLoader.loadConfigFromTxt.
 */
public class AdString {
	public static String str1 = "";
	public static String str2 = "";
	public static String str3 = "";
	public static String str4 = "";
	
	public AdString(){
		
	}
}
