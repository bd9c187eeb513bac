package com.badlogic.gdx.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Holds one actor made for a stage, so its color and size can be set in a chain.
 */
public class UI<T extends Actor> {
	protected final Stage stage;
	protected T actor;

	public UI(Stage stage) {
		this.stage = stage;
	}

	public void setActor(T actor) {
		this.actor = actor;
	}

	public UI<T> setColor(Color color) {
		actor.setColor(color);
		return this;
	}

	public UI<T> setSize(float width, float height) {
		actor.setSize(width, height);
		return this;
	}
}
