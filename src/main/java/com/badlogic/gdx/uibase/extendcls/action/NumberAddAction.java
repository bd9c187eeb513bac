/*
 * Counts a label's integer from currNum to targetNum over updateTime seconds, writing the rounded
 * in-between value on every act.
 */
package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Counts the number shown in a label from currNum to targetNum over updateTime
 *
 */
public class NumberAddAction extends Action {
	float dt;
	final float updateTime;

	public NumberAddAction (Label lb,int curNum,int targetNum,float updateTime) {
		super();
		this.lb = lb;
		this.currNum = curNum;
		this.targetNum = targetNum;
		this.updateTime = updateTime;
	}

	public Label lb;
	public int currNum;
	public int targetNum;

	@Override
	public boolean act (float delta) {
		// Progress uses the time gathered before this frame, so the first call shows currNum and
		// the last writes exactly targetNum. For example, 0 to 10 at progress 0.25 shows 3.
		float finish = dt/updateTime;

		finish = finish>1?1:finish;

		changeTxt(finish);

		if( finish >= 1 ){
			return true;
		}
		else{
			dt+=delta;
		}

		return false;
	}

	protected void changeTxt(float finishPercent) {
		lb.setText(currNum+MathUtils.round((targetNum-currNum)*finishPercent));
	}

}
