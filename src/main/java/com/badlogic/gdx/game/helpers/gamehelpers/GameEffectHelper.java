/*
 * Plays one-off sound and visual effects for balls that are hit or removed, adding Spine
 * skeletons, particles, frame animations and images to the game group taken from the layer. An
 * effect tied to a ball is centred on it and then re-centred each frame by an action, until the
 * ball leaves its parent or, for particles, until its stoneSpeed is positive. Skeletons from
 * showOnceSK remove themselves after animation 0's duration. The bird, chomper, bird egg and owl
 * effects end in a shared fly-away: the actor grows, shrinks, moves to a point 100 above the
 * group's top centre, fades, then is removed.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.ball.face.BallDrawerChomper;
import com.badlogic.gdx.game.ball.face.BallDrawerGem;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.shooter.BoomBall;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.extendcls.action.BezierMoveAction;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.FrameActor;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ActionsUtil;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

/**
 * 游戏帮助类，播放一些动作特效
 */
public class GameEffectHelper extends BaseGameHelper {

	public GameEffectHelper(LayerGame gamelayer, GameData gamedata) {
		super(gamelayer, gamedata);
		// The group is read from the layer once, and every effect below is added to it, so the
		// atX/atY values callers pass are positions in this group's coordinates.
		gameG = gamelayer.getGameG();
	}

	// 花球粒子资源，按球类型依次对应
	private final String[] flowersParticlePath = { "images/game/balleffect/ball_flower/particle/Flower_red", // 0
			"images/game/balleffect/ball_flower/particle/Flower_blue", // 1
			"images/game/balleffect/ball_flower/particle/Flower_green", // 2
			"images/game/balleffect/ball_flower/particle/Flower_yellow", // 3
			"images/game/balleffect/ball_flower/particle/Flower_violet", // 4
	};

	final Group gameG;

	/**
	 * 鸟飞向游戏区顶部中间，结束后移除
	 * 
	 * @param bird 动画actor
	 * @param toLeft 朝向系数，-1 时翻转贴图
	 */
	private void _animeCollectBird(Actor bird, int toLeft, float bX, float bY) {

		bird.setPosition(bX, bY, Align.center);
		gameG.addActor(bird);

		// des point
		Vector2 desV2 = UU.tmpPos;
		// UU.tmpPos is a shared scratch vector, but its x and y are copied into the move action as
		// plain floats before this method returns, so later reuse of the vector does not move the
		// target.
		desV2.set(gameG.getWidth() / 2.0f, gameG.getHeight() + 100.0f);

		// 根据目标方向翻转贴图
		float flipX = desV2.x < bird.getX(Align.center) ? 1 : -1;
		// flipX is 1 when the target lies left of the actor's centre and -1 otherwise, then
		// multiplied by toLeft; for example, an actor at x 500 in a 720-wide group gives 1, and
		// with toLeft -1 the result is -1, which mirrors the texture.
		flipX *= toLeft;
		// The scale actions below multiply by flipX, so this mirroring is kept while the actor
		// grows and shrinks.
		bird.setScaleX(flipX);

		// 飞行时间按距离计算，限制在 0.7 ~ 1.5 秒
		float t;
		final float distance = desV2.dst(bird.getX(Align.center),
				bird.getY(Align.center));
		// Flight time is distance / 200 before clamping; for example, 240 gives 1.2 s, 100 gives
		// 0.5 and is raised to 0.7, and 400 gives 2.0 and is cut to 1.5.
		t = distance / 200.0f;
		t = Math.max(t, 0.7f);
		t = Math.min(t, 1.5f);

		bird.setOrigin(Align.center);
		final float beginScaleT = 0.4f;
		// Timeline: scale to 1.7 over 0.4 s, then to 1.5 over the remaining t - 0.4 s while
		// moving. The fade starts at t - 0.2 and lasts 0.2 s, so it ends together with the move
		// before removal. Because t is at least 0.7, every delay here is positive.
		bird.addAction(Actions.sequence(Actions.parallel(
				// 先放大
				Actions.scaleTo(1.7f * flipX, 1.7f, beginScaleT),
				// 再缩回
				Actions.delay(beginScaleT,
						Actions.scaleTo(1.5f * flipX, 1.5f, t - beginScaleT)),

				Actions.parallel(
						// 移动，末尾淡出
						ActionsUtil.birdMoveToAligned(desV2.x, desV2.y,
								Align.center, t),
						Actions.delay(t - beginScaleT / 2.0f,
								Actions.fadeOut(beginScaleT / 2.0f)))),
				Actions.removeActor()));
	}

	// 球还在场上且未被推开时跟随球
	private void _appendfollowTo(final Actor view, final RollBall ball) {
		U.centerTo(view, ball);

		view.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				// Ending the action stops the following, and the view stays where it was last
				// centred.
				if (null == ball.getParent() || ball.stoneSpeed > 0) {
					return true;
				} else {
					U.centerTo(view, ball);

					return false;
				}
			}

		});
	}

	/**
	 * Same fly-away timing as _animeCollectBird, but the actor is neither placed nor added nor
	 * given a new origin, and toLeft is used directly as the sign of the x scale.
	 */
	private void _birdMoveRemoveActionTo(Actor view, int toLeft) {
		Vector2 tmpv = UU.tmpPos;
		tmpv.set(gameG.getWidth() / 2.0f, gameG.getHeight() + 100.0f);

		float t;
		final float distance = tmpv.dst(view.getX(Align.center),
				view.getY(Align.center));
		t = distance / 200.0f;
		t = Math.max(t, 0.7f);
		t = Math.min(t, 1.5f);

		final float beginScaleT = 0.4f;
		view.addAction(Actions
				.sequence(Actions.parallel(
						// 先放大
						Actions.scaleTo(1.7f * toLeft, 1.7f, beginScaleT),
						// 再缩回
						Actions.delay(beginScaleT,
								Actions.scaleTo(1.5f * toLeft, 1.5f, t
										- beginScaleT)),

						Actions.parallel(
								// 移动，末尾淡出
								ActionsUtil.birdMoveToAligned(tmpv.x, tmpv.y,
										Align.center, t),
								Actions.delay(t - beginScaleT / 2.0f,
										Actions.fadeOut(beginScaleT / 2.0f)))),
						Actions.removeActor()));

	}

	private void _followTo(final Actor ball, final Actor target) {
		U.centerTo(ball, target);

		ball.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				// Unlike _appendfollowTo, this ignores stoneSpeed and keeps following until the
				// target has no parent.
				if (target.getParent() == null) {
					return true;
				} else {
					U.centerTo(ball, target);

					return false;
				}
			}

		});
	}

	/**
	 * 播放一次精灵帧，例）“aa%d.png”，帧 1 到 8
	 */
	private void _onceFrame(String spuFrameFmtImgPath, int frameS, int frameE,
			float atX, float atY) {
		FrameActor frameView = new FrameActor(spuFrameFmtImgPath, frameS,
				frameE);
		frameView.onceRemove();
		gameG.addActor(frameView);
		// The position is set after adding, so the frame animation's centre sits at atX, atY in
		// gameG's coordinates.
		frameView.setPosition(atX, atY, Align.center);
	}

	private void _onceFrameTo(String spuFrameFmtImgPath, int frameS, int frameE,
			RollBall ball) {
		FrameActor frameView = new FrameActor(spuFrameFmtImgPath, frameS,
				frameE);
		frameView.onceRemove();

		gameG.addActor(frameView);
		U.centerTo(frameView, ball);

		_followTo(frameView, ball);
	}

	private void _particleOnceFollow(String ptClsResPath, RollBall ball) {
		GIParticleActor particleClsActor = RM
				.createParticle(ptClsResPath);
		gameG.addActor(particleClsActor);
		U.centerTo(particleClsActor, ball);
		particleClsActor.oncePlayRemove();

		_appendfollowTo(particleClsActor, ball);
	}

	private SkeletonActorExtend showOnceSK(String resPath, float atX, float atY) {
		final SkeletonActorExtend sa = RM.loadSpine(resPath);
		gameG.addActor(sa);
		sa.playAnimation(0, false);
		// The removal delay is the length of animation 0, which is the animation played just
		// above, so the skeleton disappears when it finishes.
		sa.addAction(Actions.delay(sa.getAnimationDelay(0),
				Actions.removeActor()));
		sa.setPosition(atX, atY, Align.center);

		return sa;
	}

	public void LightningBallEliminated(float atX, float atY, float removeScale) {
		GameRES.Sound.playLightningSE();
		SkeletonActorExtend sk = showOnceSK(
				"images/game/balleffect/ball_lightning/nei-shandian-po.json",
				atX, atY);
		// Only the skeleton's root bone is scaled, so the actor's own scale is untouched.
		sk.getSkeleton().getRootBone().setScale(removeScale);

		// The shake strength is 17 plus removeScale capped at 4; for example, 2.5 gives 19.5 and 6
		// gives 21, for 0.3.
		float shkFit = removeScale > 4.0f ? 4.0f : removeScale;
		layerGame.helperTimer().shake(17.0f + shkFit, 0.3f);
	}

	/**
	 * 牢笼被击中一次的效果
	 */
	public void cageReduce(RollBall ball) {
		GameRES.Sound.playCageReduceSE();

		// The ball overload centres the skeleton on the ball and follows it while the ball stays
		// on the board.
		showOnceSK(
				"images/game/balleffect/append_cage/tm_ball.json", ball,
				0);
	}

	public void closedRemove(RollBall ball) {
		SM.se("sound/se/closedBall_eliminate.mp3");

		_particleOnceFollow(
				"images/game/balleffect/ball_closed/particle/bihe_particle",
				ball);
	}

	/**
	 * 覆盖物被击中的效果
	 */
	public void coverReduce(RollBall ball) {

		GameRES.Sound.playCoverReduceSE();

		_onceFrameTo("images/game/balleffect/append_cover/polie%d.png", 1, 8,
				ball);
	}

	/**
	 * 冰块被击中，在球上播放粒子效果
	 */
	public void iceReduce(RollBall ball) {
		GameRES.Sound.playIceReduceSE();

		_particleOnceFollow("images/game/balleffect/append_ice/jd-xue-lizipo",
				ball);
	}

	public void lavaBallEliminated(RollBall ball) {
		GameRES.Sound.playLavaSE();

		showOnceSK(
				"images/game/balleffect/ball_lava/nei-mianjuqiu-po.json", ball,
				0);
	}

	/**
	 * 魔法球消除
	 */
	public void magicBallEliminated(RollBall ball) {
		GameRES.Sound.playBallMagicSE();
		showOnceSK(
				"images/game/balleffect/ball_magic/nei-wenhaoqiu-po.json",
				ball, 0);
	}

	/**
	 * 鸟球消除，鸟飞离游戏区
	 */
	public void showBird(RollBall ball) {
		GameRES.Sound.playBirdSE();

		SkeletonActorExtend sk = showOnceSK(
				"images/game/balleffect/ball_bird/niaoqiu.json", ball,
				0);
		// Clearing the actions drops both the delayed removal and the follow action added by
		// showOnceSK, so the bird now lives until its fly-away sequence removes it.
		sk.clearActions();
		sk.setScaleEffectRootBone(true);

		sk.addAction(Actions.sequence(
				// 稍等一下再飞走
				Actions.delay(0.1f, Actions.run(new Runnable() {

					@Override
					public void run() {
						// The flight starts 0.1 s later from wherever the skeleton is then, with
						// toLeft -1, and switches to looping animation 2.
						_animeCollectBird(sk, -1, sk.getX(Align.center),
								sk.getY(Align.center));
						sk.playAnimation(2, true);

					}
				}))));

		// 循环播放扇翅膀音效
		sk.addAction(Actions.delay(0.495f, new TimeLoopAction(0.528f) {
					@Override
					public void loopCall() {
						GameRES.Sound.playBirdWingsFlySE();
					}
				}));
	}

	/**
	 * 鸟蛋球消除动画
	 */
	public void showBirdEggRemove(RollBall ball) {
		SkeletonActorExtend sk = null;
		{
			sk = RM
					.loadSpine("images/game/balleffect/ball_birdEgg/Bird_ball.json");

			gameG.addActor(sk);

			sk.playAnimation(0, false);
		}

		final SkeletonActorExtend bird = sk;
		// The runnable runs on the skeleton's next act, after centerTo below has placed it on the
		// ball, so the flight distance is measured from the ball; scale sign 1 means no mirroring.
		sk.addAction(Actions.run(new Runnable() {

			@Override
			public void run() {
				_birdMoveRemoveActionTo(bird, 1);
			}
		}));

		U.centerTo(bird, ball);
		_followTo(bird, ball);
	}

	public void showBubbleRemove(RollBall ball) {
		SM.se("sound/se/bubbleBalls.mp3");

		_particleOnceFollow(
				"images/game/balleffect/ball_bubble/Paopao_ball", ball);
	}

	/**
	 * 食人花球消除，稍后飞离游戏区
	 */
	public void showChomperRemove(final RollBall ball) {
		SM.se("sound/se/flower_collect.mp3");

		SkeletonActorExtend sk = showOnceSK(
				"images/game/balleffect/ball_chomper/shiRenFlowButterFly.json",
				ball, BallDrawerChomper.BOMB);
		// The removal and follow actions queued by showOnceSK are not cleared here, so after 0.5 s
		// the FLY loop and fly-away run alongside them, and whichever removal comes first ends the
		// effect.
		sk.addAction(Actions.sequence(Actions.delay(0.5f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						sk.playAnimation(BallDrawerChomper.FLY, true);

						_animeCollectBird(sk, -1, sk.getX(Align.center),
								sk.getY(Align.center));
					}
				})));
	}

	/**
	 * 花球消除动画，按球类型选择粒子
	 */
	public void showFlowerRemove(RollBall ball) {
		SM.se("sound/se/flower_collect.mp3");

		// The ball type is offset by 36 to index the five-entry array, so types 36 to 40 select
		// red, blue, green, yellow and violet; for example, type 38 picks green, and a type
		// outside that range makes the array access throw.
		GIParticleActor particleClsActor = RM
				.createParticle(flowersParticlePath[ball.getBallType()
						- 36]);
		gameG.addActor(particleClsActor);
		U.centerTo(particleClsActor, ball);
		particleClsActor.oncePlayRemove();

		_appendfollowTo(particleClsActor, ball);
	}

	/**
	 * 宝石球消除动画，按球类型选择粒子
	 */
	public void showGemAnimation(RollBall ball) {
		SM.se("sound/se/diamondBalls.mp3");

		_particleOnceFollow(BallDrawerGem.getParticlePath(ball.getBallType()), ball);
	}

	public void showMeteoroliterBombEffect(float atX, float atY, float scale) {
		GameRES.Sound.playBombSE();

		GIParticleActor particleClsActor = RM
				.createParticle("images/game/effects/skill_2/boom");
		gameG.addActor(particleClsActor);
		// This effect is placed at a fixed point, scaled, and does not follow any ball.
		particleClsActor.setPosition(atX, atY, Align.center);
		particleClsActor.setScale(scale);
		particleClsActor.oncePlayRemove();
	}

	/**
	 * 矿石球被击中的效果，最后一次时矿石沿曲线飞出
	 */
	public void showOreAnimation(final RollBall ball) {
		SM.se("sound/se/oreBalls.mp3");
		_particleOnceFollow("images/game/balleffect/ball_ore/particle/tukuang_ball", ball);

		// Only the last hit flies the ore out; for example, stepHp 2 plays just the particle and
		// returns, while 1 or less continues.
		if (ball.stepHp > 1) {
			return;
		}

		SM.se("sound/se/oreBalls_lastElimination.mp3");
		final Actor gemImgView = RM.image(
				"images/game/balleffect/ball_ore/nei-kuangshi4.png");
		U.disTouch(gemImgView);
		gameG.addActor(gemImgView);
		U.centerTo(gemImgView, ball);

		_followTo(gemImgView, ball);

		Stage stage = gameG.getStage();
		// The stage's top-centre point is converted into gameG's coordinates so it can be compared
		// with the ore's x in the same space.
		Vector2 stageTopCenter = gameG
				.stageToLocalCoordinates(new Vector2(
				stage.getWidth() * .5f, stage.getHeight()));

		// 往屏幕中线一侧飞出
		boolean flyRight = stageTopCenter.x > gemImgView
				.getX(Align.center);

		
		// Over 1 s the ore moves along a curve whose two control points lie 100 sideways and 200
		// above its top. The curve ends 200 to the chosen side at y 0, so the ore rises and then
		// drops.
		BezierMoveAction ma = new BezierMoveAction(1.0f);
		ma.setVecEnd(gemImgView.getX(Align.top) + (flyRight ? 200 : -200), 
				0, Align.top);
		ma.setControl1(
			gemImgView.getX(Align.top) + (flyRight ? 100 : -100),
			gemImgView.getY(Align.top) + 200);
		
		ma.setControl2(
				gemImgView.getX(Align.top) + (flyRight ? 100 : -100),
				gemImgView.getY(Align.top) + 200);

		gemImgView.addAction(Actions.sequence(ma,
			
				Actions.removeActor()));
	}

	/**
	 * 猫头鹰经过轨道的效果
	 */
	public void showOwlOverRoadEffect(RollBall ball, float atX, float atY) {
		GameRES.Sound.playOwlSE();

		{
			showOnceSK(
					"images/game/balleffect/ball_owl/nei-maotouying-dong.json",
					atX, atY);
		}

		// 随机方向、随机距离的偏移
		float rot = RandomUtil.rand(0.0f, 360.0f);
		float dis = RandomUtil.rand(100.0f, 140.0f);

		float offX = MathUtils.cosDeg(rot) * dis;
		float offY = MathUtils.sinDeg(rot) * dis;

		final SkeletonActorExtend owl = RM
				.loadSpine("images/game/balleffect/ball_owl/cat.json");

		gameG.addActor(owl);
		owl.setPosition(atX, atY, Align.center);
		owl.playAnimation(0, false);

		// The drift lasts as long as animation 0; then the owl loops animation 2 and starts the
		// fly-away.
		owl.addAction(Actions.sequence(Actions.moveBy(offX, offY,
				owl.getAnimationDelay(0)), new CallAction() {

			@Override
			public void call() {
				owl.playAnimation(2, true);

				_birdMoveRemoveActionTo(owl, 1);
			}
		}));
	}

	public void showShellRemove(RollBall ball) {
		SM.se("sound/se/pearlBalls_collect.mp3");

		showOnceSK("images/game/balleffect/ball_shell/Beike_ball.json", ball, 0);
	}

	public void showSkillBombEffect(float atX, float atY, float scale,
			BoomBall boomBall) {
		GameRES.Sound.playBombSE();

		// The bomb effect actor is built by the BoomBall at the given scale; nothing here removes
		// it.
		Actor actorEffect = boomBall.createBoomEffect(scale);
		gameG.addActor(actorEffect);
		actorEffect.setPosition(atX, atY, Align.center);
	}

	/**
	 * 木桶球被击中的效果，最后一次用不同的粒子
	 */
	public void showWoodAnimation(RollBall ball) {
		// stepHp 0 selects the shootbomb particle; any other value, including negatives, selects
		// mutongboom.
		if (ball.stepHp == 0) {
			_particleOnceFollow(
					"images/game/balleffect/ball_wood/particle/shootbomb", ball);
		} else {
			_particleOnceFollow(
					"images/game/balleffect/ball_wood/particle/mutongboom",
					ball);
		}
	}

	public void snowBallEliminated(RollBall ball) {

		_particleOnceFollow("images/game/balleffect/ball_snow/ice", ball);
	}

	/**
	 * 风车球消除，播放 4 帧精灵帧
	 */
	public void windmillBallEliminated(RollBall ball) {

		// The centre is read once, so the four frames play where the ball was and do not follow
		// it.
		float atX = ball.getX(Align.center);
		float atY = ball.getY(Align.center);
		_onceFrame(
				"images/game/balleffect/ball_rocket/kaichang-zhadan-po%d.png",
				1, 4, atX, atY);
	}

	private SkeletonActorExtend showOnceSK(String resPath, RollBall ball,
			int animationIndex) {
		SkeletonActorExtend sk = RM.loadSpine(resPath);
		gameG.addActor(sk);
		sk.playAnimation(animationIndex, false);
		// The removal delay always comes from animation 0, whatever animationIndex is played.
		sk.addAction(
				Actions.delay(sk.getAnimationDelay(0), 
						Actions.removeActor()));

		U.centerTo(sk, ball);

		_followTo(sk, ball);

		return sk;
	}

}
