package com.badlogic.gdx.listener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.ui.IClickable;

/**
 * Tints the listener actor gray while pressed and plays soundPath on the press. Releasing inside
 * the actor restores the color and calls onClick with the clickable; releasing outside only
 * restores the color.
 */
public class ColorChangeTouchListener extends InputListener {
	private final IClickable clickable;
	private final OnClickListener clickListener;
	private final String soundPath;

	public ColorChangeTouchListener(IClickable clickable, OnClickListener clickListener, String soundPath) {
		this.clickable = clickable;
		this.clickListener = clickListener;
		this.soundPath = soundPath;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		event.getListenerActor().setColor(Color.GRAY);
		if (soundPath != null) {
			SM.se(soundPath);
		}
		// Returning true makes this listener receive the touchUp for this press.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		event.getListenerActor().setColor(Color.WHITE);
		// x and y are local, so the hit test tells whether the release is still on the actor.
		if (event.getListenerActor().hit(x, y, true) != null && clickListener != null) {
			clickListener.onClick(clickable);
		}
	}
}
