/*
 * Pop-queue step that always requests showing and opens the beginner-gift dialog through
 * NoviceService.pop.
 */
package com.badlogic.gdx.gift.novice;

import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class PopStepNoviceGift implements IPopDialogStep {

    @Override
    public boolean isNeedPop() {
        return true;
    }

    @Override
    public BaseDialog popDialog() {
        return NoviceService.pop();
    }
}
