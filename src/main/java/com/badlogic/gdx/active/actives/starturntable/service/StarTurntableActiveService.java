/*
 * Tracks the star turntable activity's lifetime through two saved values: a state number and an
 * end time in milliseconds. Both live in the preferences store shared with StarTurntableService.
 * openSave marks the activity ongoing and sets its end three days ahead, and activeEnd records the
 * END state. canEnd and isActiveOngoing compare the saved end time with UU.timeNow. The single
 * instance is created lazily on the first getInstance call.
 */
package com.badlogic.gdx.active.actives.starturntable.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.starturntable.ui.StarTurntablePop;
import com.badlogic.gdx.active.data.ILocalActiveService;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.utils.UU;

public class StarTurntableActiveService implements ILocalActiveService {
    private static final int    keepDay     = 3;
    private static final Preferences preferences = StarTurntableService.preferences;
    //Save
    private static final SDLong       endTime     = new SDLong(StarTurntableService.SaveKey.ACTIVE_TIME.key, preferences);
    private static final SDInt        activeState = new SDInt(StarTurntableService.SaveKey.ACTIVE_STATE.key, preferences);
    private static       StarTurntableActiveService instance;

    private StarTurntableActiveService() {
    }

    public static StarTurntableActiveService getInstance() {
        if (instance == null) {
            instance = new StarTurntableActiveService();
        }
        return instance;
    }

    @Override
    public void activeEnd() {
        activeState.set(ActiveState.END.getNumbering()).flush();
    }


    @Override
    public void activeOpen() {
        StarTurntablePop pop = new StarTurntablePop();
        LayerMain.I().addPopStep(pop);
    }

    @Override
    public boolean canEnd() {
        // The check is strictly later than the end time, so at exactly the end instant the
        // activity still counts as running.
        return UU.timeNow() > getEndTime();
    }

    @Override
    public boolean canOpen() {
        return true;
    }

    @Override
    public void clearSaveData() {
        // Every SaveKey entry is removed, including end time, state and star count. The claimed
        // flags are then cleared through the data service, and one flush writes everything.
        for (StarTurntableService.SaveKey saveKey : StarTurntableService.SaveKey.values()) {
            preferences.remove(saveKey.key);
        }
        StarTurntableDataService.getInstance().mapClear();
        preferences.flush();
    }

    public void debugEnd() {
        // Moves the end time to the current moment, so canEnd turns true as soon as the clock
        // passes it.
        endTime.set(UU.timeNow());
    }

    @Override
    public long getEndTime() {
        return endTime.get();
    }

    @Override
    public ILocalActiveService.ActiveState getState() {
        return ActiveState.of(activeState.get());
    }

    public boolean isActiveOngoing() {
        // Both conditions are needed because the saved state stays ONGOING after the end time has
        // passed, until activeEnd writes END.
        return this.getState() == ActiveState.ONGOING && !canEnd();
    }

    public void openSave() {
        activeState.set(ActiveState.ONGOING.getNumbering());
        long dateMS = UU.timeNow();
        // one day in milliseconds times the active duration in days
        dateMS += 86400000L * keepDay;
        // With keepDay set to 3, the end lands 259,200,000 ms after now. This one flush writes the
        // state and the time together.
        endTime.set(dateMS).flush();
    }
}
