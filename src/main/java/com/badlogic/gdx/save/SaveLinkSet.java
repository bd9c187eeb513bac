/*
 * Binds the sound, music, rate and giftver keys of one Preferences file to typed save wrappers,
 * and runs per-launch bookkeeping through startAppGame. The wrappers share saveFile, so they all
 * read and write the same table.
 */
package com.badlogic.gdx.save;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.utils.RecordU;

import java.util.Date;

public class SaveLinkSet {

    public final Preferences saveFile;
    public final SDBool soundSet, musicSet;
    public final SDInt rateSign;
    public final SDInt giftVersion;

    public SaveLinkSet(Preferences saveFile) {
        this.saveFile = saveFile;
        this.soundSet = new SDBool("sound", saveFile);
        this.musicSet = new SDBool("music", saveFile);
        this.rateSign = new SDInt("rate", saveFile);
        this.giftVersion = new SDInt("giftver", saveFile);
    }

    /**
     * Runs once per launch: adds one to a launch counter, grants 6 life on the very first launch,
     * and clears shown-ad state once after the build version goes up.
     */
    private void __oldLogic() {
        final Preferences tmpPrefs = MainGame.instance.getMyPreferences();
        // 打开次数
        int showAdCount = tmpPrefs.getInteger("adCount", 0);
        showAdCount += 1;
        tmpPrefs.putInteger("adCount", showAdCount).flush();
        if (tmpPrefs.getBoolean("firstTime", true)) {
            // This false is persisted by the flush chained onto the life write on the next line.
            tmpPrefs.putBoolean("firstTime", false);
            tmpPrefs.putInteger("life", tmpPrefs.getInteger("life", 0) + 6).flush();
        }
        /** 版本更新后  清空广告 */
        Preferences ccPrefe = MainGame.instance.getTmpPrefs();
        int verInt = ccPrefe.getInteger("CuXVeInt", 0);
        int curVer = CooYoGame.verInt;
        // Example: nothing stored (0) and a current version of 12 stores 12 and clears once; later
        // launches at 12 skip this.
        if (verInt < curVer) {
            ccPrefe.putInteger("CuXVeInt", curVer).flush();
            MainGame.instance.getUser().clearShowAds();
        }
    }

    public void startAppGame() {
        // One Date is shared so both start-time records and the login record get the same instant;
        // the older bookkeeping runs after them.
        final Date launchTime = new Date();
        ThinkingdataHelper.firstGameStartTime(launchTime);
        ThinkingdataHelper.lastGameStartTime(launchTime);
        RecordU.recordLogin(launchTime);
        __oldLogic();
    }
}
