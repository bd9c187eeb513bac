/*
 * Answers every system query with a neutral value: null for the key, device id, font pixmap,
 * installed-app map, splash screen and translated text, 0 for version and orientation, and false
 * for network. Callers using this default must handle those nulls.
 */
package com.badlogic.gdx.rb.igame.impl;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.rb.igame.IGameSystemHelper;

import java.util.Map;

/**游戏外接系统接口
 * 默认空实现
 *
 */
public class DefaultGameSystemHelper implements IGameSystemHelper {
    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public int getAppVersion() {
        return 0;
    }

    @Override
    public Pixmap getFontPixmap(final String format_Str, final FreePaint font_paint) {
        return null;
    }

    @Override
    public Map<String, Boolean> getInstalledApps() {
        return null;
    }

    @Override
    public String getMobileIMEI() {
        return null;
    }

    @Override
    public int getMobileOrientation() {
        return 0;
    }

    @Override
    public Screen getSplashScreen() {
        return null;
    }

    @Override
    public String getUmengId() {
        return null;
    }

    @Override
    public String i18NString(String SourceStr) {
        // Returns null rather than SourceStr, so text passed through here is lost.
        return null;
    }

    @Override
    public boolean isNetworkAvailable() {
        return false;
    }

    /**
     * Does nothing, so nothing is prepared before the game starts.
     */
    @Override
    public void loadBeforeGame() {

    }
}
