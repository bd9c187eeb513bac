package com.badlogic.gdx.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class OSUtils
{
	/**
	 * Both checks read the type of Gdx.app, so at most one is true.
	 */
	public static boolean isAndroid()
	{
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}

	public static boolean isIOS()
	{
		return Gdx.app.getType() == Application.ApplicationType.iOS;
	}
}
