/*
 * Pop step that always asks to be shown. After init() it opens the activity and returns
 * RoseActiveDialog; otherwise it returns a RoseRankDialog that calls the data service's pop() once
 * shown.
 */
package com.badlogic.gdx.active.actives.roserank.ui;

import com.badlogic.gdx.active.actives.roserank.service.RoseRankActiveService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankDataService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class RoseRankPop implements IPopDialogStep {

    /**
     * Set only by init(); it chooses which dialog popDialog builds.
     */
    boolean isInit = false;


    public RoseRankPop init() {
        isInit = true;
        return this;
    }

    @Override
    public boolean isNeedPop() {
        return true;
    }

    @Override
    public BaseDialog popDialog() {


        if (isInit) {
            RoseRankActiveService.getInstance().activeOpen();
            return new RoseActiveDialog();
        } else {
            BaseDialog dia = new RoseRankDialog();
            // pop() runs when the ranking dialog's ShowCalled event fires, not when the dialog is
            // built.
            dia.addDialogCall(new DialogCall(DialogCall.CallType.ShowCalled) {
                @Override public void call(BaseDialog dialog) {
                    RoseRankDataService.getInstance().pop();
                }
            });
            return dia;
        }

    }
}
