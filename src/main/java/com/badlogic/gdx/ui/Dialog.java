/*
 * Modal overlay group: hidden and untouchable until show, which lifts it above its siblings; while
 * visible, hit returns the dialog itself for touches that miss its children, so nothing beneath
 * receives them.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Dialog extends Group {

	public Dialog() {
		setVisible(false);
		setTouchable(Touchable.disabled);
	}

	/**
	 * Child actions pause while hidden.
	 */
	@Override
	public void act(float delta) {
		if (!isVisible())
			return;
		super.act(delta);
	}

	protected void dismiss() {
		setVisible(false);
		setTouchable(Touchable.disabled);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (!isVisible())
			return null;
		Actor hit = super.hit(x, y, touchable);
		if (hit != null)
			return hit;
		return this;
	}

	public boolean isShowing() {
		return isVisible();
	}

	protected void show() {
		setZIndex(Integer.MAX_VALUE);
		setVisible(true);
		setTouchable(Touchable.enabled);
	}
}
