package com.badlogic.gdx.listener;

/**
 * Told the frame time on every render while registered with MainGame.addTimeUpdateListener.
 */
public interface TimeUpdateListener {
	void update(float delta);
}
