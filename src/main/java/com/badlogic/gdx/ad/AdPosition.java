/*
 * String constants naming game screens and triggers, each equal to its field name.
 */
package com.badlogic.gdx.ad;

public class AdPosition {
	
	public static final String Home="Home";//主界面
	public static final String PauseDialog="PauseDialog";
	public static final String WinDialog="WinDialog";
	public static final String LoseDialog="LoseDialog";
	
	public static final String GiftClick="GiftClick";
	public static final String Level="Level";
}
