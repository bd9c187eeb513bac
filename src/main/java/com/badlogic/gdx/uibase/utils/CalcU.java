/*
 * Truncates a float toward zero to three, two or one decimal places by scaling, casting to int and
 * scaling back.
 */
package com.badlogic.gdx.uibase.utils;

public class CalcU {

	public static float fix1000(float num)
	{
		return (int)(num *1000) *0.001f;
	}

	public static float fix100(float num)
	{
		return (int)(num *100) *0.01f;
	}

	public static float fix10(float num)
	{
		return (int)(num *10) *0.1f;
	}
}
