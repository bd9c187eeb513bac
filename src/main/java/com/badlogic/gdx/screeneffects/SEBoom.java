/*
 * Renders a short-lived distortion over the game board, driven by OutStageCallerHelper rather than
 * by stage updates. Each pass draws the ball group into tmpFBO, then draws the board with balls
 * hidden into fbo and overlays the ball texture through the shared boom shader, whose uniforms
 * drawEffect derives from dt. The actor's draw only blits fbo. act advances dt and removes the
 * actor after totalTime, after which isNeedDispose lets the helper free the batch and both frame
 * buffers.
 */
package com.badlogic.gdx.screeneffects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

/**
 * 爆炸效果<br>
 * 爆炸效果采用独立于stage之外的update<br>
 * 通过获取gameG来获得背景图片等进行效果渲染<br>
 */
public class SEBoom extends Actor implements IOutStageCaller {
	/** 当前范围大小 */
	public float size = 200;
	/** 总时长 */
	public float totalTime = 0.6f;
	/** 膨胀阶段时长 */
	public float holdTime = 0.2f;

	/** 格式化存储,位置和扩散范围 */
	Vector2 uPos = new Vector2(), uRange = new Vector2();
	/** 当前计时 */
	float dt = 0;
	/** 效果作用强度 */
	float uPower = 1;
	/** 目标位置 */
	public final float targetX, targetY;
	/** 背景组 */
	public final Group gameG;

	/** 爆炸效果Shader */
	ShaderProgram shader;
	FrameBuffer tmpFBO;
	FrameBuffer fbo;
	CpuSpriteBatch batch;

	/**
	 * 
	 * @param _dx
	 *            目标x
	 * @param _dy
	 *            目标y
	 * @param _gameG
	 *            游戏画布
	 */
	public SEBoom(float _dx, float _dy, Group _gameG) {
		targetX = _dx;
		targetY = _dy;
		gameG = _gameG;
		// The shader is shared through RM's disposable cache keyed by SEBoom.class, so only the
		// first construction compiles it and later instances reuse it even if compiling failed.
		shader = (ShaderProgram) RM
				.cacheDisposGet(SEBoom.class);
		if (shader == null) {
			shader = new ShaderProgram(RM
					.getResFile("shader/baseVertex.vert"), RM
					.getResFile("shader/boom.frag"));
			if (shader.isCompiled() == false) {
				LLU.e(this, "SEBoom Shader complite faild!.");
				LLU.e(this, "  // ", shader.getLog());
			}
			RM.cacheDisposAdd(SEBoom.class,
					shader);
		}

		setSize(gameG.getWidth(), gameG.getHeight());
		U.disTouch(this);// 关闭点击效果

		Format _format = Format.RGBA8888;
		tmpFBO = new FrameBuffer(_format, (int) gameG.getWidth(),
				(int) gameG.getHeight(), true);
		fbo = new FrameBuffer(_format, tmpFBO.getWidth(), tmpFBO.getHeight(),
				true);

		batch = new CpuSpriteBatch();
		// Translating by (-1,-1) and scaling by 2/width and 2/height maps FBO pixels onto clip
		// space; for a 400-wide buffer, x=400 lands at -1+400*2/400=1.
		batch.setProjectionMatrix(new Matrix4(
				new Vector3(-1, -1, 0),
				new Quaternion(0, 0, 0, 0),
				new Vector3(2.f / fbo.getWidth(), 2.f / fbo.getHeight(), 1)));

		// 注册到辅助管理器,进行沉默更新
		OutStageCallerHelper.registToManager(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		dt += delta;
		if (dt >= totalTime) {
			// After removal getParent is null, so the helper's next pass disposes this effect
			// instead of updating it.
			remove();
		}
	}

	@Override
	public void dispose() {
		batch.dispose();
		fbo.dispose();
		tmpFBO.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (shader.isCompiled() == false)
			return;
		batch.draw(fbo.getColorBufferTexture(),
				getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
				0, 0, fbo.getWidth(), fbo.getHeight(), false, true);
	}

	/**
	 * 独立绘制方法<br>
	 * 将渲染物绘制到指定frameBuffer中
	 */
	public void drawEffect(final Texture _srcTexture, Batch _batch) {
		// Uniforms are normalized to the actor's size; with size 200 and width 800, kyMax is 0.25,
		// and a target at x=400 gives uPos.x 0.5.
		float kyMax = size / getWidth();// uRange的最大值
		uPos.x = targetX / getWidth();
		uPos.y = targetY / getHeight();
		uRange.x = 0;
		uRange.y = kyMax;
		// 膨胀+衰弱
		if (dt < holdTime) {// 膨胀阶段
			// While holding, power eases up to 0.6 and range stays kyMax; dt 0.1 with holdTime 0.2
			// gives mk 0.5, pow3Out 0.875, power 0.525.
			float mk = dt / holdTime;// [0,1]
			mk = Interpolation.pow3Out.apply(mk);
			float power = 0.6f;// 最高强度0.6f
			uPower = power * mk;
		} else {
			// Clamping keeps mk from going below 0 when a frame overshoots totalTime.
			if (dt > totalTime)
				dt = totalTime;
			// Afterwards mk falls from 1 to 0, fading power while range grows toward 2*kyMax; at
			// dt 0.4 with defaults mk is 0.5, eased 0.875, power 0.525, uRange.y 1.125*kyMax.
			float mk = 1 - (dt - holdTime) / (totalTime - holdTime);// [0,1]
			mk = Interpolation.pow3Out.apply(mk);
			uRange.y += (1 - mk) * kyMax;

			float power = 0.6f;// 最高强度0.6f
			uPower = power * mk;
		}

		// 保存shader
		ShaderProgram preShader = _batch.getShader();

		// 使用新shader
		_batch.setShader(shader);

		shader.setUniformf("u_pos", uPos);
		shader.setUniformf("u_power", uPower);
		shader.setUniformf("u_range", uRange);

		shader.setUniformf("u_yScale", _srcTexture.getHeight()
				/ (float) _srcTexture.getWidth());

		// 绘制
		_batch.draw(_srcTexture, 0, 0, fbo.getWidth(), fbo.getHeight(), 0, 0,
				_srcTexture.getWidth(), _srcTexture.getHeight(), false, true);

		// 恢复shader
		_batch.setShader(preShader);
	}

	@Override
	public boolean isNeedDispose() {
		return getParent() == null;
	}

	@Override
	public void outStageActUpdate() {
		LayerGame layerGame = GameM.layerGame();
		Group ballG = layerGame.getBallG();
		Group gameG = layerGame.getGameG();
		// Balls alone go into tmpFBO first so drawEffect can take them as a texture.
		tmpFBO.begin();
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		batch.begin();
		ballG.draw(batch, 1);
		batch.end();
		tmpFBO.end();

		fbo.begin();
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		batch.begin();
		// With balls hidden and gameG moved to the origin, fbo gets only the background at FBO
		// coordinates; both are restored afterwards.
		ballG.setVisible(false);
		float tx = gameG.getX();
		float ty = gameG.getY();
		gameG.setPosition(0, 0);
		gameG.draw(batch, 1);// 绘制游戏背景图
		drawEffect(tmpFBO.getColorBufferTexture(),
				batch);
		batch.end();
		fbo.end();
		// Reapplying the stage viewport restores its GL viewport after drawing into the frame
		// buffers.
		UU.stage().getViewport().apply();//重置View
		gameG.setPosition(tx, ty);
		ballG.setVisible(true);
	}
}
