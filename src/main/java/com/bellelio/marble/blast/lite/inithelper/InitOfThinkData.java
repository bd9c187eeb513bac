/*
 * Keeps the activity as its context and installs a new ThinkDataAndroid as the backend that
 * ThinkingdataHelper forwards analytics calls to.
 */
package com.bellelio.marble.blast.lite.inithelper;

import android.content.Context;

import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.bellelio.marble.blast.lite.GameActivity;

public class InitOfThinkData implements InitHelper.IInitClass {

    private Context context;

    @Override
    public void init(GameActivity gameActivity) {
        this.context = gameActivity;
        ThinkingdataHelper.install(new ThinkDataAndroid(gameActivity));

    }

}
