/*
 * Draws another Group through a perspective camera instead of the normal stage projection, while
 * the real group stays hidden. Each draw call follows the group's position, swaps the batch
 * projection for the camera's matrix, briefly shows and draws the group, and then restores the
 * batch. The camera starts from the offsets and field of view in AppendGameFunc, and numpad keys
 * move it both on key presses and while keys are held.
 */
package com.badlogic.gdx.debug.func;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.mgr.InputM;
import com.badlogic.gdx.utils.LLU;

/** 用透视摄像机代替画出游戏Group */
public class DelegateGameGroupDrawer extends Image {

@Override

public void draw(Batch batch, float parentAlpha) {
	setPosition(gameG.getX(), gameG.getY());
	// Flushing sends sprites queued under the old projection to be drawn before the matrix
	// changes.
	batch.flush();
	{
		camera.update();
		// A copy is needed because setProjectionMatrix writes into the batch's own matrix, which
		// would overwrite a plain reference.
		Matrix4 bKep = batch.getProjectionMatrix().cpy();
		batch.setProjectionMatrix(camera.combined);
		// The group is made visible only for this call and then hidden again, so the parent's
		// normal pass keeps skipping it.
		gameG.setVisible(true);
		gameG.draw(batch, parentAlpha);
		gameG.setVisible(false);
		// 复原
		batch.setProjectionMatrix(bKep);
	}
}

// 处理trans摄像头位置

InputListener inputListener = new InputListener() {
	@Override

	public boolean keyDown(InputEvent event, int keycode) {
		// Once this actor has left the stage, the listener unregisters itself from InputM on the
		// next key press.
		if (getStage() == null) {
			LLU.v(DelegateGameGroupDrawer.class, "场景已被移除,去掉InputM.Fix按键监听");
			InputM.removeFixKeyListener(this);
			return false;
		}
		if (Input.Keys.NUMPAD_8 == keycode) {
			camera.translate(0, 5, 0);
		} else if (Input.Keys.NUMPAD_2 == keycode) {
			camera.translate(0, -5, 0);
		} else if (Input.Keys.NUMPAD_4 == keycode) {
			camera.translate(5, 0, 0);
		} else if (Input.Keys.NUMPAD_6 == keycode) {
			camera.translate(-5, 0, 0);
		} else if (Input.Keys.NUMPAD_7 == keycode) {
			camera.translate(0, 0, 5);
		} else if (Input.Keys.NUMPAD_1 == keycode) {
			camera.translate(0, 0, -5);
		} else if (Input.Keys.NUMPAD_9 == keycode) {
			AppendGameFunc.cameraLookAtYOff += 10;
			camera.lookAt(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + AppendGameFunc.cameraLookAtYOff, 0);
		} else if (Input.Keys.NUMPAD_3 == keycode) {
			AppendGameFunc.cameraLookAtYOff -= 10;
			camera.lookAt(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + AppendGameFunc.cameraLookAtYOff, 0);
		}
		return super.keyDown(event, keycode);
	}
};
PerspectiveCamera camera;
final Group gameG;

public DelegateGameGroupDrawer(Group rollG) {
	gameG = rollG;
	setSize(gameG.getWidth(), gameG.getHeight());
	camera = new PerspectiveCamera(AppendGameFunc.cameraField, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	camera.far = 1280;
	// With int halves of the screen and zero offsets, a 720x1280 screen puts the camera at (360,
	// 320, 1280) looking at (360, 640, 0).
	camera.translate(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 4 + AppendGameFunc.cameraPosYOff, Gdx.graphics.getHeight() + AppendGameFunc.cameraPosZOff);
	camera.lookAt(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + AppendGameFunc.cameraLookAtYOff, 0);
	// This listener is removed only by its own keyDown after the stage is gone.
	InputM.addFixKeyListener(inputListener);
	// 按住按键时持续移动摄像头
	addAction(new TimeLoopAction(1 / 20f) {
		@Override

		public void loopCall() {
			// Each tick of the 1/20f loop repeats the keyDown moves for keys still held down, so
			// holding a key moves the camera continuously.
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_8)) {
				camera.translate(0, 5, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_2)) {
				camera.translate(0, -5, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_4)) {
				camera.translate(5, 0, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_6)) {
				camera.translate(-5, 0, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_7)) {
				camera.translate(0, 0, 5);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_1)) {
				camera.translate(0, 0, -5);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_9)) {
				AppendGameFunc.cameraLookAtYOff += 10;
				camera.lookAt(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + AppendGameFunc.cameraLookAtYOff, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.NUMPAD_3)) {
				AppendGameFunc.cameraLookAtYOff -= 10;
				camera.lookAt(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + AppendGameFunc.cameraLookAtYOff, 0);
			}
		}
	});
}
}
