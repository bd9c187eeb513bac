/*
 * Pop-up step that always reports it needs to show. When popped, it calls openSave on the active
 * service and then returns a new CloverHintDialog.
 */
package com.badlogic.gdx.active.actives.clover.ui;

import com.badlogic.gdx.active.actives.clover.services.CloverActiveService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class PopCloverHint implements IPopDialogStep {
    @Override
    public boolean isNeedPop() {
        return true;
    }

    @Override
    public BaseDialog popDialog() {
        CloverActiveService.getInstance().openSave();
        return new CloverHintDialog();
    }
}
