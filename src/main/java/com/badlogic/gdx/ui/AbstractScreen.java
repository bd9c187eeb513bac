package com.badlogic.gdx.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;

/**
 * Screen base: render clears the frame with the colour set by glClearColor; subclasses call
 * super.render first and then draw.
 */
public abstract class AbstractScreen extends ScreenAdapter {

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
