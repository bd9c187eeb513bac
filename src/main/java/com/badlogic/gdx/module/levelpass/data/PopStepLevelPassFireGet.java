/*
 * Popup step that, after a level pass flagged the animation and a new threshold has been reached,
 * opens the reward dialog through the main layer's pass button.
 */
package com.badlogic.gdx.module.levelpass.data;

import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.IPopDialogStep;

// 通关之路火种获得弹出步骤
public class PopStepLevelPassFireGet implements IPopDialogStep{

	LayerMain layerMain;

	public PopStepLevelPassFireGet(LayerMain layerMain) {
		this.layerMain=layerMain;

	}


	@Override
	public boolean isNeedPop() {

		return  LevelPassM.isNewPassLevelShowGetAnimation && LevelPassM.isHasValidClaimHint();
	}

	@Override
	public BaseDialog popDialog() {
		// The flag is cleared first so the step pops once per pass; the button returns null when
		// the pass is inactive.
		LevelPassM.isNewPassLevelShowGetAnimation=false;
		return layerMain.getBtnLevelPass().checkAutoShowNewReward();
	}

}
