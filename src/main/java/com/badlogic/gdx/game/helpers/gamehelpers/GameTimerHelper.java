/*
 * Runs delayed and one-off actions on separate actors, so each caller picks which actor's update
 * drives its timing. timerActor and fixTimeActor are children of the layer, and gameTimeActor is a
 * child of the game group. gamePlayActor is a TimerActor whose pause and resume detach it from the
 * layer and attach it again. The singleton variants add an action only if that same instance is
 * not already queued on the actor. shake jitters the stage camera with an amplitude that decays
 * over the given duration.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.UU;

public class GameTimerHelper extends BaseGameHelper {
	Actor timerActor = new Actor();//计时器
	Actor fixTimeActor = new Actor();//固定动作，不能受到加速的影响
	Actor gameTimeActor = new Actor();//游戏时间的计时器，受加速影响
	public final TimerActor gamePlayActor;

	public GameTimerHelper(LayerGame layerGame, GameData gameData) {
		super(layerGame, gameData);
		layerGame.addActor(timerActor);
		layerGame.addActor(fixTimeActor);
		layerGame.getGameG().addActor(gameTimeActor);
		gamePlayActor = new TimerActor(layerGame);
	}

	public void appendSingletonAction(Action action) {
		// contains(action, true) compares by identity, so the same instance is never queued twice,
		// but an equal yet distinct action still is.
		if (!timerActor.getActions().contains(action, true)) {
			timerActor.addAction(action);
		}
	}

	public void delay(float delay, Action action) {
		// No duplicate check here: each call queues another delayed run.
		timerActor.addAction(Actions.delay(delay, action));
	}

	public void fixDelay(float delay, CallAction action) {
		fixTimeActor.addAction(Actions.delay(delay, action));
	}

	//追加单例的计时器
	public void gamePLayTimerAppendSingletonAction(Action action) {
		// Actions on gamePlayActor advance only while it sits in a group, that is, between resume
		// and pause.
		if (!gamePlayActor.getActions().contains(action, true)) {
			gamePlayActor.addAction(action);
		}
	}


	public void gameTimeDelay(float delay, CallAction action) {
		gameTimeActor.addAction(Actions.delay(delay, action));
	}

	//追加单例的计时器
	public void gameTimerAppendSingletonAction(Action action) {
		if (!gameTimeActor.getActions().contains(action, true)) {
			gameTimeActor.addAction(action);
		}
	}

	/**
	 * 是否还有计时器，固定时间的计时器
	 */
	public boolean isFixActions() {
		return fixTimeActor.hasActions();
	}

	/**
	 * 镜头震动，幅度随时间衰减
	 *
	 * @param strength 震动幅度
	 * @param duration 持续时间
	 */
	public void shake(final float strength, final float duration) {
		layerGame.addAction(new Action() {
			float elapsed = 0;//震动逻辑时间
			OrthographicCamera camera = (OrthographicCamera) UU.stage().getCamera();

			@Override
			public boolean act(float delta) {
				// The camera is re-centred on the layer every frame before the jitter is applied,
				// so the offsets never add up. The final frame leaves it centred.
				camera.position.x = layerGame.getWidth() / 2;
				camera.position.y = layerGame.getHeight() / 2;

				if (elapsed < duration) {
					// The amplitude falls linearly to zero. For example, with strength 20,
					// duration 0.5 and zoom 1, at elapsed 0.25 the amplitude is 10, so each axis
					// shifts by up to ±5.
					float amplitude = strength * camera.zoom * ((duration - elapsed) / duration);
					float shakeX = (MathUtils.random() - 0.5f) * amplitude;
					float shakeY = (MathUtils.random() - 0.5f) * amplitude;
					camera.translate(-shakeX, -shakeY);
					elapsed += delta;
				} else {
					return true;
				}
				return false;
			}
		});
	}

	//游戏中可以使用的计时器的生命周期与GamePaly相关;
	public static class TimerActor extends Actor {
		/**
		 * The group that resume re-attaches to; the helper passes in the game layer.
		 */
		private final Group parent;

		public void pause() {
			// Once detached, the actor is no longer updated by a parent, so its queued actions
			// stop advancing until resume.
			remove();
		}

		public void resume() {
			parent.addActor(this);
		}

		private TimerActor(Group parent) {
			this.parent = parent;
		}
	}
}
