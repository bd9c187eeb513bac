/*
 * Owns the preferences shared by the activity's services and the enum of their keys, and builds
 * the debug panel rows for the activity. Each key is the tag, an underscore and a suffix, so
 * ACTIVE_TIME is stored as goldenJar_activeEndTime. The debug panel offers inputs to set the shown
 * pass and the real pass, plus a button that ends the activity by zeroing its end time.
 */
package com.badlogic.gdx.active.actives.goldenjar.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;

@SuppressWarnings("unused")
public class GoldenJarService {
    
    static final String TAG = "goldenJar";
    
    static final Preferences preferences = SaveU.FActiveBase();
    
    public static CallBackObj<Table> debugCall = table -> GoldenJarService.debug(table);
    
    private static void debug(Table table) {
        DebugService.add(table, DebugService.createTag("砸金罐活动"));
        table.row();
        DebugService.add(table,
            DebugService.createBtn("设置展示关卡", () -> DebugService.createInputPanelOfInt(table, "num", integer -> GoldenJarDataService.getInstance().debugSetShow(integer))));
        table.row();
        DebugService.add(table,
            DebugService.createBtn("设置实际通过关卡", () -> DebugService.createInputPanelOfInt(table, "num", integer -> GoldenJarDataService.getInstance().debugSetPass(integer))));
        table.row();
        DebugService.add(table, DebugService.createBtn("立即结束", () -> GoldenJarActiveService.getInstance().debugSetEndTime()));
        
    }
    
    enum SaveKey {
        ACTIVE_TIME("activeEndTime"),
        ACTIVE_STATE("activeState"),
        
        PASS("nowPass"),
        //如何展示累计关卡数
        SHOW_PASS("showPass");
        
        final String key;
        
        SaveKey(String endFix) {
            this.key = TAG + "_" + endFix;
        }
    }
}
