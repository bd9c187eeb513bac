/*
 * Actor that shows a one-time snapshot of the whole stage, sized to the stage. It registers with
 * OutStageCallerHelper, whose outStageActUpdate callback renders the stage into a
 * back-buffer-sized frame buffer the first time the actor has a parent. The buffer is kept and
 * drawn every frame; isNeedDispose reports true once the actor has no parent, and dispose releases
 * the buffer.
 */
package com.badlogic.gdx.uibase.extendcls.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.screeneffects.IOutStageCaller;
import com.badlogic.gdx.screeneffects.OutStageCallerHelper;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.UU;

public class StageCapturePic extends Actor implements IOutStageCaller {

	FrameBuffer fbo;

	public StageCapturePic()
	{
		setSize(UU.stage().getWidth(), UU.stage().getHeight());
		OutStageCallerHelper.registToManager(this);
	}

	@Override
	public void dispose() {

		if (fbo != null)
			fbo.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (fbo != null)
			DU.drawTextureByActor(batch, parentAlpha, fbo.getColorBufferTexture(), this, 0, 0, fbo.getWidth(),
					fbo.getHeight(), false, true);
	}

	@Override
	public boolean isNeedDispose() {

		return getParent() == null;
	}

	@Override
	public void outStageActUpdate() {

		if (getParent() != null && fbo == null) {

			FrameBuffer capture = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getBackBufferWidth(),
					Gdx.graphics.getBackBufferHeight(), true);

			capture.begin();

			// While capturing, fbo is still null, so this actor draws nothing into its own
			// snapshot.
			UU.stage().draw();

			capture.end();

			fbo = capture;
		}
	}
}
