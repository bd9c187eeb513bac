/*
 * Turns touches on the game area into shooter aiming, ball swapping, shooter relocation and shots,
 * and adds debug keys in debug or tester builds. stepLayerGameInited places an input actor that
 * claims every hit while it is touchable and forwards it to inputTouchlistener. A press aims the
 * shooter and a drag re-aims it. A release either swaps the shooter's balls, moves the shooter to
 * another configured position, or aims and fires through shootWithCheck. shootAction takes the
 * loaded ball out of the shooter, records the shot, plays its sound, and hands the ball to the
 * element helper as a flying shot. checkAutoGame must be called every frame for the auto-play
 * debug mode to advance.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.ai.AutoM;
import com.badlogic.gdx.ai.data.AISet;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.shooter.BoomBall;
import com.badlogic.gdx.game.shooter.LaserBall;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.game.ui.BtnItem;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UU;

public class GameInputHelper extends BaseGameHelper {

	public GameInputHelper(LayerGame layerGame, GameData gameData) {
		super(layerGame, gameData);
		// hit ignores the coordinates, so any point tested against this actor hits it while it is
		// touchable. Because scene2d tests a group's children from last to first, inserting it at
		// index 0 lets other UI children claim their touches first.
		inputActor = new Actor() {
			@Override
			public Actor hit(float x, float y, boolean touchable) {
				if (inputActor.isTouchable()) {
					return inputActor;
				}
				return null;
			}
		};
		inputActor.addListener(inputTouchlistener);
	}

	/**
	 * pressCount allows only one active press at a time, so a second finger that goes down while
	 * one is held is refused in touchDown.
	 */
	private InputListener inputTouchlistener = new InputListener() {
		Vector2 touchPoint = new Vector2();
		int pressCount = 0;// 手指放开按下计数
		boolean touching = false;// 是否已按下

		private boolean canTouch() {
			return !gameData.ingameData.isGameOver() && gameData.ingameData.isCanShoot();
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// The count is raised before canTouch and dropped again if canTouch refuses the press,
			// since no touchUp follows a refused press.
			if (pressCount > 0) {
				return false;
			} else {
				pressCount++;
			}
			if (!canTouch()) {
				pressCount--;
				return false;
			}
			touching = true;
			touchPoint.set(x, y);
			// Moves the point into the game group's space, the space in which the shooter position
			// and the shooter slots are compared.
			layerGame.getGameG().parentToLocalCoordinates(touchPoint);
			// A press inside the swap zone only tests the zone (exchange false) and skips aiming.
			// The swap itself happens on release.
			if (exchangeShooterBall(touchPoint.x, touchPoint.y, false)) {
				return true;
			}
			// With shoot type 1 the shooter does not rotate on press or drag. Instead, touchUp
			// slides it horizontally to the release x and fires.
			if (gameData.levelConfig.getShootType() != 1) {
				shooterAimAt(touchPoint.x, touchPoint.y);
			}

			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			if (!canTouch()) return;
			touchPoint.set(x, y);
			layerGame.getGameG().parentToLocalCoordinates(touchPoint);
			if (exchangeShooterBall(touchPoint.x, touchPoint.y, false)) {
				return;
			}

			if (gameData.levelConfig.getShootType() != 1) {
				shooterAimAt(touchPoint.x, touchPoint.y);
			}
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Ignores releases that have no accepted press, such as one that follows a refused
			// touchDown.
			if (pressCount < 1) return;
			pressCount--;
			// The count is lowered before this check, so a press that ends while shooting is
			// disabled still frees the listener for the next press.
			if (!canTouch()) return;
			touching = false;

			touchPoint.set(x, y);
			layerGame.getGameG().parentToLocalCoordinates(touchPoint);
			if (exchangeShooterBall(touchPoint.x, touchPoint.y, true)) {
				return;
			}

			ShooterGroup shooter = layerGame.helperElement().shooter();
			if (gameData.levelConfig.getShootType() == 1) {
				// Only x follows the finger. The origin offset puts the shooter's origin at the
				// touch x, and y stays unchanged.
				shooter.setPosition(touchPoint.x - shooter.getOriginX(), shooter.getY());
				shootWithCheck();
				return;
			}else if(layerGame.helperElement().getShooterPos().length>1){
				//多炮管任务下，点周否则触发转换
				if (exchangeShooterPos(touchPoint.x, touchPoint.y)) {
					return;
				}
			}
			// Reached when the release hit neither the swap zone nor a shooter slot: the shooter
			// aims at the point and then tries to fire.
			shooterAimAt(touchPoint.x, touchPoint.y);
			shootWithCheck();
		}
	};
	/**
	 * Static flags shared by every instance. debugAccelerate cycles through their combinations.
	 */
	public static boolean isSpeedUp2Mult = false;// 加速2倍
	public static boolean isSpeedUp5Mult = false;// 加速5倍
	/**
	 * Gates the left and right arrow level jumps in the debug keys.
	 */
	public boolean isOpenLevelLoad = true;
	/**
	 * While true, shootWithCheck fires nothing, but aiming, swapping and moving the shooter still
	 * work.
	 */
	public boolean isGuideStopShoot=false;
	Actor inputActor;



	public boolean backCallCatch() {
		layerGame.helperFlow().backPaused();
		return false;
	}

	// 判断是否是自动发射
	public void checkAutoGame(float dt) {
		// autoGameDt collects frame time. Once it reaches AISet.AIStepDelay it resets to 0,
		// dropping the remainder, and one AI move runs. For example, a delay of 0.5 with 0.016 s
		// frames fires on every 32nd frame.
		if (isAutoGaming) {
			autoGameDt += dt;
			if (autoGameDt >= AISet.AIStepDelay) {
				autoGameDt = 0f;
				AutoM.autoGame(layerGame);
			}
		}
	}
	//=======================debug=======================
	public static boolean isAutoGaming = false;// 自动游戏
	public float autoGameDt;

	/**
	 * Cycles the state as (off, off) → (2x) → (5x) → (2x and 5x) → (off, off), then updates both
	 * debug labels.
	 */
	protected void debugAccelerate() {
		if (isSpeedUp2Mult && isSpeedUp5Mult) {
			isSpeedUp2Mult = false;
			isSpeedUp5Mult = false;
		} else if (isSpeedUp2Mult) {
			isSpeedUp2Mult = false;
			isSpeedUp5Mult = true;
		} else if (isSpeedUp5Mult) {
			isSpeedUp2Mult = true;
		} else {
			isSpeedUp2Mult = true;
		}
		layerGame.helperUI().showDebugLabelSpeedx2(isSpeedUp2Mult);
		layerGame.helperUI().showDebugLabelSpeedx5(isSpeedUp5Mult);
	}

	protected void debugOpenAutoShoot() {
		isAutoGaming = !isAutoGaming;
		layerGame.helperUI().showDebugLabelAutoShoot(isAutoGaming);
	}


	/**
	 * 交换当前炮位指定的球与指定的球
	 *
	 * @param exchange 是否真正交换
	 */
	protected boolean exchangeShooterBall(float x, float y, boolean exchange) {
		// The swap zone is an open square 100 units wide around the shooter's origin. For example,
		// an origin at (360, 150) accepts x in (310, 410) and y in (100, 200). The touch also
		// counts only while shooter.canShoot() is true; otherwise it falls through to aiming.
		ShooterGroup shooter = layerGame.helperElement().shooter();
		float cx = shooter.getX() + shooter.getOriginX();
		float cy = shooter.getY() + shooter.getOriginY();
		if (x > cx - 50f && x < cx + 50f && y > cy - 50f && y < cy + 50f && shooter.canShoot()) {
			if (exchange) {
				shooter.exchangeBall();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tests only slots 0 and 1, each with an open square 140 units wide around the slot point.
	 * Slot 0 is checked first, so it wins where the two squares overlap. Precondition: at least
	 * two positions, which touchUp ensures before calling.
	 */
	protected boolean exchangeShooterPos(float x, float y) {
		Point[] poses = layerGame.helperElement().getShooterPos();
		boolean canShoot = gameData.ingameData.isCanShoot();
		float x0 = poses[0].x;
		float y0 = poses[0].y;
		float x1 = poses[1].x;
		float y1 = poses[1].y;
		if (x > x0 - 70f && x < x0 + 70f && y > y0 - 70f && y < y0 + 70f && canShoot) {
			moveShooter(0);
			return true;
		}
		if (x > x1 - 70f && x < x1 + 70f && y > y1 - 70f && y < y1 + 70f && canShoot) {
			moveShooter(1);
			return true;
		}
		return false;
	}

	protected void initDebugKeySets() {
		if (CooYoGame.is_debug||Tester.isTester()) {
			// Gives the layer keyboard focus so that the keyDown listener added next receives key
			// events.
			UU.stage().setKeyboardFocus(layerGame);
			layerGame.addListener(new InputListener() {
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					ShooterGroup shooter = layerGame.helperElement().shooter();
					float x = shooter.getX(Align.center);
					float y = shooter.getY(Align.center);
					System.out.println("KeyDown>>" + Gdx.graphics.getFrameId());
					// These keys are only listened for in debug or tester builds.
					if (Input.Keys.NUM_1 == event.getKeyCode()) {
						LLU.v(this, "DEBUG Shoot:Arrow is removed");
					} else if (Input.Keys.NUM_2 == event.getKeyCode()) {
						LLU.v(this, "DEBUG Item:Meteorolite");
						BtnItem.useMeteorolite();
					} else if (Input.Keys.NUM_3 == event.getKeyCode()) {
						LLU.v(this, "DEBUG Shoot:Boom");
						shooter.changeCurrBallType(x, y, RollBallBuffType.BOOM_COMBO, false);
					} else if (Input.Keys.NUM_4 == event.getKeyCode()) {
						LLU.v(this, "DEBUG Shoot:Lazer");
						shooter.changeCurrBallType(x, y, RollBallBuffType.LASER, false);
					} else if (Input.Keys.NUM_5 == event.getKeyCode()) {
						LLU.v(this, "DEBUG RoadPush:Back");
						layerGame.helperFlow().roadBuffInvoke(RoadMoveType.BackPush);
					} else if (Input.Keys.NUM_6 == event.getKeyCode()) {
						LLU.v(this, "DEBUG RoadPush:Slow");
						layerGame.helperFlow().roadBuffInvoke(RoadMoveType.SlowPush);
					} else if (Input.Keys.NUM_7 == event.getKeyCode()) {
						LLU.v(this, "DEBUG RoadPush:Stop");
						layerGame.helperFlow().roadBuffInvoke(RoadMoveType.StopPush);
					} else if (Input.Keys.NUM_9 == event.getKeyCode()) {
					} else if (Input.Keys.NUM_0 == event.getKeyCode()) {
						layerGame.helperFlow().helperRoadBuffer.debugCreateRoadBuff();
					} else if (Input.Keys.DPAD_RIGHT == event.getKeyCode()) {
                        if (isOpenLevelLoad) {
                            // Right arrow loads the next level config, or for a hard challenge
                            // level the challenge config for id + 1, and then rebuilds the game
                            // layer.
                            ConfigLevel levelConfig = LevelM.getNextLevelConfig(gameData.levelConfig.levelId);
                            GameM.setCurrLevel(gameData.levelConfig.isHardChallengeLevel()?
                                    ChallengeM.getLevelConfig(gameData.levelConfig.levelId+1):levelConfig);
                            GameM.transToGameLayer();
                        }
                    } else if (Input.Keys.DPAD_LEFT == event.getKeyCode()) {
                        if (isOpenLevelLoad) {
                            // Left arrow goes back one level but never below 1, so on level 1 it
                            // reloads level 1.
                            int id = gameData.levelConfig.levelId - 1;
                            if (id < 1) {
                                id = 1;
                            }
                            ConfigLevel levelConfig = LevelM.getLevelConfig(id);
                            GameM.setCurrLevel(gameData.levelConfig.isHardChallengeLevel()?
                                    ChallengeM.getLevelConfig(id):levelConfig);
                            GameM.transToGameLayer();
                        }
					} else if (Input.Keys.P == event.getKeyCode()) {
						debugOpenAutoShoot();
						LLU.v(this, "自动射击开启!");
					} else if (Input.Keys.O == event.getKeyCode()) {
						debugAccelerate();
						LLU.v(this, "游戏速度改变!");
					} else if (Input.Keys.Q == event.getKeyCode()) {
						// Q and E change the shared AI delay by 0.1 s each press with no bound. At
						// or below zero, checkAutoGame runs an AI move on every frame.
						AISet.AIStepDelay -= 0.1f;
						LLU.v(this, "自动射击间隔缩短0.1秒,当前间隔[" + AISet.AIStepDelay + "]");
					} else if (Input.Keys.E == event.getKeyCode()) {
						AISet.AIStepDelay += 0.1f;
						LLU.v(this, "自动射击间隔增加0.1秒,当前间隔[" + AISet.AIStepDelay + "]");
					}
					return super.keyDown(event, keycode);
				}
			});
		}
	}

	/**
	 * 炮台是否有事件，无事件可以发射
	 */
	public boolean isShootBlocked() {
		// Blocked when any of these holds: the game-wide shoot flag is off, the shooter itself is
		// busy, or the game is over.
		return !gameData.ingameData.isCanShoot() || !layerGame.helperElement().shooter().canShoot()
				|| gameData.ingameData.isGameOver();
	}

	protected void moveShooter(final int index) {
		GameRES.Sound.playShooterChangePosition();
		// Shooting stays off during the 0.4 s move. The trailing action turns it back on and snaps
		// the bounds so the shooter ends centred exactly on the chosen slot.
		gameData.ingameData.setCanShoot(false);
		final ShooterGroup shooter = layerGame.helperElement().shooter();
		final Point[] positions = layerGame.helperElement().getShooterPos();
		shooter.addAction(Actions.sequence(Actions.moveTo(positions[index].x - shooter.getWidth() / 2f, positions[index].y - shooter.getHeight() / 2f, .4f), new Action() {
			@Override
			public boolean act(float delta) {
				gameData.ingameData.setCanShoot(true);
				shooter.setBounds(positions[index].x - shooter.getWidth() / 2f, positions[index].y - shooter.getHeight() / 2f, shooter.getWidth(), shooter.getHeight());
				return true;
			}
		}));

	}

	public BaseBall shootAction() {
		ShooterGroup shooter = layerGame.helperElement().shooter();
		float shootRotation = shooter.getRotation();
		// Takes the loaded ball out of the shooter. The rotation was read before this call, so the
		// shot keeps the aim the shooter had.
		BaseBall ball = shooter.removeGetCurrBall();
		if (ball instanceof RollBall) {
			ball.clearActions();
			ball.setScale(1f);
			// Only RollBall types below 6 count toward shootCount.
			if (((RollBall) ball).getBallType() < 6) {
				gameData.recordData.shootCount++;
			}
		}

		layerGame.helperEvent().eventShootBall(ball);

		if (ball instanceof LaserBall) {
			((LaserBall) ball).shoot();
			layerGame.helperElement().addLaserEffect(shootRotation);
			GameRES.Sound.playLightningSE();
		} else if (ball instanceof BoomBall) {
			((BoomBall) ball).changeShowTypeShooted();
			GameRES.Sound.playShootBoom();
		} else {
			GameRES.Sound.playShootSE();
		}

		//换位置
		Vector2 tmpVector = shooter.getCurrBallPosInStage(ball);
		ball.setPosition(tmpVector.x, tmpVector.y, Align.center);
		ball.setRotation(shootRotation);
		layerGame.helperElement().addActor(ball);
		// Every shot moves one unit faster than DEBUG.SHOOT_BALL_MOVE_SPEED.
		ball.shootMvSpeed = DEBUG.SHOOT_BALL_MOVE_SPEED + 1;
		layerGame.helperElement().addShootedBall(ball, shootRotation);
		shooter.playShootAnimation(shootRotation);
		// RollBalls get a pooled motion-effect actor attached to them. Other balls only have their
		// pending actions cleared.
		if (ball instanceof RollBall) {
			layerGame.helperElement().getMotionEffectActorFromPool().setAttachActor((RollBall) ball);
		} else {
			ball.clearActions();
		}
		return ball;
	}

	protected void shootWithCheck() {
		// Fires only when nothing blocks the shooter and no guide is holding shots.
		if (!isShootBlocked()&&!isGuideStopShoot) {
			shootAction();
		}
	}



	/**
	 * 炮台转向，射击瞄准
	 */
	public void shooterAimAt(float x, float y) {
		ShooterGroup shooter = layerGame.helperElement().shooter();
		shooter.rotation(x, y);
	}

	public void stepLayerGameInited() {
		// Index 0 puts the input actor behind the other UI children so they keep their own
		// touches. Debug keys are registered at the same time.
		layerGame.getUiG().addActorAt(0, inputActor);
		initDebugKeySets();
	}
}
