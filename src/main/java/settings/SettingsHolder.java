/*
 * Lazily creates one GameSettings over the PrefKeys.getSetting() storage and returns that same
 * instance from every getSettings call.
 */
package settings;

public class SettingsHolder {
	private static SettingsHolder instance;
	private final GameSettings settings = new GameSettings(PrefKeys.getSetting());

	private SettingsHolder () {
	}

	private static SettingsHolder getInstance () {
		if (instance == null) instance = new SettingsHolder();
		return instance;
	}

	public static GameSettings getSettings () {
		return getInstance().settings;
	}
}
