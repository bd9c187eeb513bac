/*
 * A step in a dialog-pop sequence that always asks to be shown. Popping it calls openSave on the
 * pass service, then returns the intro dialog, which is wired so that the pass dialog opens once
 * the intro has finished hiding.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class PassHintPop implements IPopDialogStep {
    @Override
    public boolean isNeedPop() {
        return true;
    }

    @Override
    public BaseDialog popDialog() {
        PassActiveService.getInstance().openSave();
        BaseDialog dialog = new PassHint();
        dialog.addDialogCall(new DialogCall(DialogCall.CallType.HideDone) {
            @Override
            public void call(BaseDialog dialog) {
                PassDialog passDialog = new PassDialog();
                passDialog.showUp();
            }
        });
        return dialog;
    }
}
