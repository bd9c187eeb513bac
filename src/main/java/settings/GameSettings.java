/*
 * Wraps the sound, music, rate and gift-version keys of one Storage. On each start it logs
 * analytics and login times, then updates launch counters held in the service-provided storages.
 */
package settings;

import core.Config;
import core.Services;
import core.Storage;

import java.util.Date;

import analytics.AnalyticsEvents;
import prefs.BoolPreference;
import prefs.IntPreference;
import app.ads2.DayStats;

public class GameSettings {
	public final Storage prefs;
	public final BoolPreference soundSetting;
	public final BoolPreference musicSetting;
	public final IntPreference rate;
	public final IntPreference giftVersion;

	public GameSettings (Storage prefs) {
		this.prefs = prefs;
		soundSetting = new BoolPreference("sound", prefs);
		musicSetting = new BoolPreference("music", prefs);
		rate = new IntPreference("rate", prefs);
		giftVersion = new IntPreference("giftver", prefs);
	}

	/**
	 * Reads Services.instance.getPrefs() rather than the prefs field. adCount grows by one per
	 * call, and firstTime defaults to true, so the first launch clears it and adds 6 to life once.
	 */
	private void updateLaunchState () {
		Storage prefs = Services.instance.getPrefs();
		prefs.putInteger("adCount", prefs.getInteger("adCount", 0) + 1).flush();
		if ( prefs.getBoolean("firstTime", true) ) {
			prefs.putBoolean("firstTime", false);
			int life = prefs.getInteger("life", 0) + 6;
			prefs.putInteger("life", life).flush();
		}
		Storage counters = Services.instance.getCounters();
		// Billing is refreshed only when this counter is raised to Config.threshold.
		if ( counters.getInteger("CuXVeInt", 0) < Config.threshold ) {
			counters.putInteger("CuXVeInt", Config.threshold).flush();
			Services.instance.getBilling().refresh();
		}
	}

	public void onStart () {
		// One Date is shared so all three logs record the same moment.
		Date now = new Date();
		AnalyticsEvents.logFirstGameStart(now);
		AnalyticsEvents.logLastGameStart(now);
		DayStats.logLogin(now);
		updateLaunchState();
	}
}
