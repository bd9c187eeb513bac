/*
 * Named accessors for separate Storage instances, each obtained from PreferenceCache with isShared
 * false. They therefore come from Platform.instance.getPreferences and are cached by name after
 * first use. Names are passed exactly as written, so "mainlevel", "pack" and "setting" stay
 * lowercase while the others are capitalized. init forces the setting, pack and main-level stores
 * to be created up front.
 */
package settings;

import core.Storage;

public class PrefKeys {
    public static Storage getActive () {
        return PreferenceCache.get("Active", false);
    }

    public static Storage getAdSet () {
        return PreferenceCache.get("ADSet", false);
    }

    public static Storage getBuy () {
        return PreferenceCache.get("Buy", false);
    }    

    public static Storage getGame () {
        return PreferenceCache.get("Game", false);
    }   

    public static Storage getGameTime () {
        return PreferenceCache.get("GameTime", false);
    }

    public static Storage getGiftSave () {
        return PreferenceCache.get("GiftSave", false);
    }

    public static Storage getGuide () {
        return PreferenceCache.get("Guide", false);
    }

    public static Storage getMainLevel () {
        return PreferenceCache.get("mainlevel", false);
    }

    public static Storage getNet () {
        return PreferenceCache.get("Net", false);
    }

    public static Storage getNLocal () {
        return PreferenceCache.get("NLocal", false);
    }

    public static Storage getPack () {
        return PreferenceCache.get("pack", false);
    }

    public static Storage getDialogWinSuper () {
        return PreferenceCache.get("FDialogWinSuper", false);
    }

    public static Storage getSetting () {
        return PreferenceCache.get("setting", false);
    }

    /**
     * Only the first call creates these stores; later calls return the cached ones.
     */
    public static void init(){
    	getSetting();
    	getPack();
    	getMainLevel();
    }
}
