/*
 * Pop-up step that ClockInService queues when clock-in is unlocked and today is unclaimed. It
 * always pops, returning a newly shown ClockInDialog.
 */
package com.badlogic.gdx.module.clockin;

import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class ClockInPop implements IPopDialogStep {
    @Override
    public boolean isNeedPop() {
        return true;
    }

    @Override
    public BaseDialog popDialog() {
        BaseDialog clockInDialog = new ClockInDialog();
        clockInDialog.showUp();
        return clockInDialog;
    }
}
