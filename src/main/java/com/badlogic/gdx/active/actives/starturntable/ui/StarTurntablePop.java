/*
 * Pop-up step that always asks to be shown. When popped, it calls openSave on the event service
 * and returns a new intro dialog for the star wheel.
 */
package com.badlogic.gdx.active.actives.starturntable.ui;

import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableActiveService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

public class StarTurntablePop implements IPopDialogStep {
	@Override
	public boolean isNeedPop() {
		return true;
	}

	@Override
	public BaseDialog popDialog() {
		StarTurntableActiveService.getInstance().openSave();
		return new StarTurntableTipDialog();
	}
}
