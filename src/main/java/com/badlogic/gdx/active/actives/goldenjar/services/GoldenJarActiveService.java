/*
 * Tracks the activity's lifecycle in the shared preferences as a numbered state and an end
 * timestamp. activeOpen queues a pop step whose dialog calls openSave, which marks the activity
 * ongoing and sets its end time. From then on isActiveOngoing stays true until the clock passes
 * that time, and activeEnd records the END state. Other classes reach it through the lazily
 * created singleton.
 */
package com.badlogic.gdx.active.actives.goldenjar.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.goldenjar.ui.GoldenJarPop;
import com.badlogic.gdx.active.data.ILocalActiveService;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.utils.UU;

public class GoldenJarActiveService implements ILocalActiveService {
    
    private static GoldenJarActiveService instance;
    
    /**
     * Length of the activity in days; openSave turns it into milliseconds, so 3 days adds
     * 259200000 ms.
     */
    private final static int keepDay = 3;
    
    private static final Preferences preferences = GoldenJarService.preferences;
    
    private static final SDLong endTime = new SDLong(GoldenJarService.SaveKey.ACTIVE_TIME.key, preferences);
    
    private static final SDInt activeState = new SDInt(GoldenJarService.SaveKey.ACTIVE_STATE.key, preferences);
    
    private GoldenJarActiveService() {}
    
    public static GoldenJarActiveService getInstance() {
        if (instance == null) { instance = new GoldenJarActiveService(); }
        return instance;
    }
    
    @Override
    public void activeEnd() {
        activeState.set(ActiveState.END.getNumbering()).flush();
    }
    
    @Override
    public void activeOpen() {
        LayerMain.I().addPopStep(new GoldenJarPop());
    }
    
    @Override
    public boolean canEnd() {
        // Uses strictly later than the end time, so the exact end millisecond still counts as
        // running.
        return UU.timeNow() > getEndTime();
    }
    
    @Override
    public boolean canOpen() {
        return true;
    }
    
    @Override
    public void clearSaveData() {
        // Removes every SaveKey, including the pass counters that GoldenJarDataService reads, so
        // those are reset as well.
        for (GoldenJarService.SaveKey value : GoldenJarService.SaveKey.values()) { preferences.remove(value.key); }
        preferences.flush();
    }
    
    public void debugSetEndTime() {
        // Zero makes canEnd true at once, so the activity ends on the next check.
        endTime.set(0L).flush();
    }
    
    @Override
    public long getEndTime() {
        return endTime.get();
    }
    
    @Override
    public ActiveState getState() {
        return ActiveState.of(activeState.get());
    }
    
    public boolean isActiveOngoing() {
        return getState() == ActiveState.ONGOING && !canEnd();
    }
    
    public void openSave() {
        activeState.set(ActiveState.ONGOING.getNumbering());
        // keepDay days in milliseconds
        final long endTime = UU.timeNow() + keepDay * 86400000L;
        GoldenJarActiveService.endTime.set(endTime).flush();
    }
}
