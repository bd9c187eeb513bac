/*
 * Draws its children through a grayscale shader while isGray is set, and draws them normally
 * otherwise.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.shader.GrayscaleShader;

public class GrayGroup extends Group {
	public boolean isGray;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isGray) {
			ShaderProgram ogShader = batch.getShader();
			// Flushing before and after the swap keeps sprites queued outside the group on the
			// original shader.
			batch.flush();
			batch.setShader(GrayscaleShader.grayscaleShader());
			super.draw(batch, parentAlpha);
			batch.flush();
			batch.setShader(ogShader);
		} else {
			super.draw(batch, parentAlpha);
		}
	}
}
