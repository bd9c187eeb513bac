/*
 * Reports whether the application type given by Audio.app is Android or iOS.
 */
package game.util;

import core.Application;
import core.Audio;

public class PlatformUtil
{
	public static boolean isAndroid()
	{
		return Audio.app.getType() == Application.ApplicationType.Android;
	}

	public static boolean isIOS()
	{
		return Audio.app.getType() == Application.ApplicationType.iOS;
	}
}
