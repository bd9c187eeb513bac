/*
 * Installs SystemClock.elapsedRealtime, milliseconds since boot, as the clock behind
 * ServerTimeMgr, so time readings do not jump when the user changes the wall clock.
 */
package com.bellelio.marble.blast.lite.inithelper;

import android.os.SystemClock;

import com.badlogic.gdx.time.ServerTimeMgr;
import com.bellelio.marble.blast.lite.GameActivity;

public class InitOfServerTimeMgr implements InitHelper.IInitClass {
    @Override
    public void init(GameActivity activity) {
        ServerTimeMgr.install(() -> SystemClock.elapsedRealtime());
    }
}
