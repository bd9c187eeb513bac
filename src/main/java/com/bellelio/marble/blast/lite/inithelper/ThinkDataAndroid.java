/*
 * Implements the Thinkingdata interface without recording or sending anything. The track and
 * timeEvent methods only call isSkipTrack, which returns true. The user and identity methods have
 * empty bodies, and the time helpers return fixed values. Because of this, every analytics call
 * made through ThinkingdataHelper ends here with no effect.
 */
package com.bellelio.marble.blast.lite.inithelper;

import android.content.Context;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.thinkingdata.Thinkingdata;
import com.badlogic.gdx.utils.Tester;

import java.util.Date;
import java.util.HashMap;

public class ThinkDataAndroid implements Thinkingdata {

    private final boolean canSkipUpload;

    ThinkDataAndroid(Context context) {
        canSkipUpload = true;
    }


    @Override
    public void userSetOnce(HashMap<String, Object> properties) {
    }

    @Override
    public String getTimeString(Date date) {
        return "";
    }

    @Override
    public Double getTimezoneOffset(long time) {
        // The offset is returned as 8.0 hours whatever time is passed in.
        return 8.0;
    }


    @Override
    public void timeEvent(String event_name) {
        isSkipTrack();
    }

    @Override
    public void userSet(HashMap<String, Object> properties) {
    }

    @Override
    public void track(String event_name) {
        isSkipTrack();
    }

    @Override
    public void track(String event_name, HashMap<String, Object> properties) {
        isSkipTrack();
    }

    @Override
    public void track(String event_name, HashMap<String, Object> properties, Date time) {
        isSkipTrack();
    }

    @Override
    public void identify(String distinct_id) {
    }

    @Override
    public void login(String account_id) {
    }

    @Override
    public void logout() {
    }

    // Tracking is always skipped in this build.
    public boolean isSkipTrack() {
        // The tester check runs only outside debug builds, and its result is not used.
        if (!CooYoGame.is_debug) {
            Tester.isTester();
        }
        return true;
    }

}
