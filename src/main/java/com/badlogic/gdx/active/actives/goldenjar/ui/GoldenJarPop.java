/*
 * Pop step that always asks to be shown; building its dialog first starts the activity by saving
 * the ongoing state and the end time.
 */
package com.badlogic.gdx.active.actives.goldenjar.ui;

import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarActiveService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class GoldenJarPop implements IPopDialogStep {
    
    @Override
    public boolean isNeedPop() {
        return true;
    }
    
    @Override
    public BaseDialog popDialog() {
        GoldenJarActiveService.getInstance().openSave();
        return new GoldenJarDialog();
    }
}
