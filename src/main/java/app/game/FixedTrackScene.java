/*
 * Draws a host GameStage through a perspective camera in place of its usual projection, so the
 * stage appears tilted. The constructor places the camera from CustomLevel values and registers
 * both a global key listener and a repeating timed action; each moves the camera or changes
 * CustomLevel.cameraHeight on numpad keys. draw swaps the batch projection to the camera, draws
 * the host, then restores the previous matrix.
 */
package app.game;

import app.action.TimedAction;
import app.graphics.PerspectiveCamera;
import app.scene.InputDispatcher;
import com.badlogic.gdx.math.Matrix4;
import platform.Audio;
import render.Batch;
import stage.GameStage;
import stage.InputEvent;
import stage.InputListener;
import util.Logger2;
import widget.Button;

/**
 用透视摄像机绘制指定舞台,可用小键盘调整摄像机
 */
public class FixedTrackScene extends Button {
	
	final GameStage host;
	PerspectiveCamera camera;
	
	public FixedTrackScene(final GameStage host) {
		this.host = host;
		setSize(host.getWidth(), host.getHeight());
		camera = new PerspectiveCamera(CustomLevel.frameRate, Audio.graphics.getWidth(), Audio.graphics.getHeight());
		camera.far = 1280;
		// For an 800x480 screen the camera is translated by (400, 120 + cameraOffsetY, 480 +
		// cameraOffsetZ) and aimed at (400, 240 + cameraHeight, 0).
		camera.translate(Audio.graphics.getWidth() / 2, Audio.graphics.getHeight() / 4 + CustomLevel.cameraOffsetY, Audio.graphics.getHeight() + CustomLevel.cameraOffsetZ);
		camera.lookAt(Audio.graphics.getWidth() / 2, Audio.graphics.getHeight() / 2 + CustomLevel.cameraHeight, 0);
		// inputListener is set by a field initializer, which runs before this constructor body, so
		// it already exists here although it is declared below.
		InputDispatcher.addHandler(inputListener);
		//按住小键盘按键时持续调整摄像机(145-153为小键盘1-9)
		addAction(new TimedAction(0.05f) {
			@Override
			public void onTick() {
				if(Audio.input.isKeyPressed(152)) {
					camera.translate(0, 5, 0);
				}
				if(Audio.input.isKeyPressed(146)) {
					camera.translate(0, -5, 0);
				}
				if(Audio.input.isKeyPressed(148)) {
					camera.translate(5, 0, 0);
				}
				if(Audio.input.isKeyPressed(150)) {
					camera.translate(-5, 0, 0);
				}
				if(Audio.input.isKeyPressed(151)) {
					camera.translate(0, 0, 5);
				}
				if(Audio.input.isKeyPressed(145)) {
					camera.translate(0, 0, -5);
				}
				
				if(Audio.input.isKeyPressed(153)) {
					// cameraHeight is static, so the change carries over to scenes built later.
					CustomLevel.cameraHeight += 10;
					camera.lookAt(Audio.graphics.getWidth() / 2, Audio.graphics.getHeight() / 2 + CustomLevel.cameraHeight, 0);
				}
				if(Audio.input.isKeyPressed(147)) {
					CustomLevel.cameraHeight -= 10;
					camera.lookAt(Audio.graphics.getWidth() / 2, Audio.graphics.getHeight() / 2 + CustomLevel.cameraHeight, 0);
				}
			}
		});
	}
	
	InputListener inputListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			//场景已移除时注销自身
			if( FixedTrackScene.this.getStage() == null ) {
				Logger2.log(FixedTrackScene.class,"场景已被移除,去掉InputM.Fix按键监听");
				InputDispatcher.removeHandler(this);
				return false;
			}
			switch(keycode) {
			case 152 : {
				camera.translate(0, 5, 0);
			}break;
			case 146 : {
				camera.translate(0, -5, 0);
			}break;
			case 148 : {
				camera.translate(5, 0, 0);
			}break;
			case 150 : {
				camera.translate(-5, 0, 0);
			}break;
			
			case 151 : {
				camera.translate(0, 0, 5);
			}break;
			case 145 : {
				camera.translate(0, 0, -5);
			}break;
			
			case 153 : {
				CustomLevel.cameraHeight += 10;
				camera.lookAt(Audio.graphics.getWidth() / 2, Audio.graphics.getHeight() / 2 + CustomLevel.cameraHeight, 0);
			}break;
			case 147 : {
				CustomLevel.cameraHeight -= 10;
				camera.lookAt(Audio.graphics.getWidth() / 2, Audio.graphics.getHeight() / 2 + CustomLevel.cameraHeight, 0);
			}break;
			}
			return super.keyDown( event, keycode );
		}
	};
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		t1Position();
		// Flushes sprites already batched so they render with the old projection before it is
		// replaced.
		batch.flush();
		camera.update();
		// A copy is kept so the original projection can be restored after the host is drawn.
		Matrix4 prev = batch.getProjectionMatrix().cpy();
		batch.setProjectionMatrix(camera.combined);
		//只在绘制期间显示宿主舞台
		host.setVisible( true );
		host.draw(batch, parentAlpha);
		host.setVisible( false );
        batch.setProjectionMatrix(prev);
	}
	
	private void t1Position() {
		// Keeps this actor at the host's position on every frame.
		setPosition(host.getX(), host.getY());
	}
}
