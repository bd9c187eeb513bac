/*
 * Pop-up step that always asks to be shown and builds a new PassDialog each time one is requested.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class PassDialogPop implements IPopDialogStep {
    @Override
    public boolean isNeedPop() {
        return true;
    }

    @Override
    public BaseDialog popDialog() {
        return new PassDialog();
    }
}
