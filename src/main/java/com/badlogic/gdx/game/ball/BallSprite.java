/*
 * Flies a particle-trailed homing sprite toward a randomly chosen eligible ball from any engine,
 * turning at a capped rate and speeding up along its heading. Each frame act splits delta into
 * sub-steps, and updateMotion drops a target that was cleared, hidden or detached, searches again,
 * then steers and moves. Once in reach it stops homing, glides onto the ball, clears that ball
 * with its adjacent same-type run, and removes itself with a burst animation. Chosen balls are
 * marked through beTargetFlying, so other searches skip them while this sprite is still attached
 * to a parent.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.actor.FrameAnimateActor;
import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

/** 火焚虫 */
public class BallSprite extends Group implements IFlyingElement{
	/**
	 * Turn limit in degrees per second, four full turns; updateRotateToTarget multiplies it by
	 * each sub-step delta.
	 */
	static final float ROTATE_MV=360*4;
	RollBall target;
	/**
	 * act divides each frame's delta into this many sub-steps, so the reach check and turning run
	 * between short moves.
	 */
	private int splitActCount=10;
	/**
	 * Candidate list, cleared and rebuilt by every searchTarget call.
	 */
	Array<RollBall> targetArr = new Array<RollBall>();
	/**
	 * mvTime sums the doubled sub-step time; speed eases from speedMin to speedMax while mvTime
	 * goes from 0 to 1.
	 */
	float mvTime, speedMin = 10, speedMax = 1700;
	LayerGame layerGame;
	ParticleEffectActor pe;
	/**
	 * Set false on arrival or when a search finds nothing, which stops updateMotion from steering.
	 */
	boolean isAlive;

	public BallSprite(LayerGame layerGame) {
		setTransform(false);
		setSize(5,5);
		this.layerGame = layerGame;
		addActor(pe = RM.createParticleOld("particle/yinghuochong-yundong"));
		pe.setPosition(0, 0, Align.center);
		pe.start();
		isAlive=true;
		// Passing false keeps the sprite even when nothing is eligible; updateMotion later
		// searches again with removal enabled.
		searchTarget(false);
		if (target != null) {
			float angle = MathUtils.atan2(target.getY(Align.center) - this.getY(Align.center), target.getX(Align.center) - getX(Align.center)) * MathUtils.radDeg;
			setRotation(angle);
		}
	}

	/**
	 * Ignores a target already cleared or hidden; otherwise finds the engine holding it and clears
	 * it together with its same-type run, unmarking each ball, then runs clearEndCheck once for
	 * that engine.
	 */
	private void eliminateTarget() {
		if (target == null) {
			return;
		}
		if (target.isClear()) {
			return;
		}
		if (!target.isVisible()) {
			return;
		}
		target.beTargetFlying=null;
		Engine[] engineArr = layerGame.helperElement().getEngine();
		for (int i = 0; i < engineArr.length; i++) {
			Array<RollBall> array = engineArr[i].getBallArray();
			int indexOf = array.indexOf(target, true);
			if (indexOf >= 0) {
				// The run is gathered before any ball is cleared, because getSameColorLinkBall
				// reads neighbours from the engine's current array.
				Array<RollBall> linkBallArr = getSameColorLinkBall(target);
				linkBallArr.add(target);
				for (RollBall element : linkBallArr) {
					engineArr[i].clearBallOnce(element);
					element.beTargetFlying=null;
				}
				engineArr[i].clearEndCheck();
				return;
			}
		}
	}

	/**
	 * Uses the first engine whose array holds roll and walks outward from its index both ways,
	 * collecting balls of the same type while each step in pos is at most 32 from the last ball
	 * taken. Example: roll at pos 100, left neighbours at 70 and 30 of the same type, gives 70
	 * (gap 30), then stops at 30 (gap 40). roll itself is not included, and the result is empty
	 * when no engine holds it.
	 */
	private Array<RollBall> getSameColorLinkBall(RollBall roll) {
		Array<RollBall> leftLinkBallTarget = new Array<RollBall>();
		Array<RollBall> array = null;
		Engine[] engineArr = layerGame.helperElement().getEngine();
		for (int i = 0, len = engineArr.length; i < len; i++) {
			Engine engine = engineArr[i];
			if (engine.getBallArray().contains(roll, true)) {
				array = engine.getBallArray();
				break;
			}
		}

		if (array != null) {
			int index = array.indexOf(roll, true);
			int currentPos = roll.getPos();
			for (int i = index - 1; i >= 0; i--) {
				RollBall ball = array.get(i);
				if (Math.abs(ball.getPos() - currentPos) > 32) {
					break;
				}
				if (ball.getBallType() != roll.getBallType()) {
					break;
				} else {
					leftLinkBallTarget.add(ball);
					currentPos = ball.getPos();
				}
			}

			currentPos = roll.getPos();
			for (int i = index + 1; i < array.size; i++) {
				RollBall ball = array.get(i);
				if (Math.abs(ball.getPos() - currentPos) > 32) {
					break;
				}
				if (ball.getBallType() != roll.getBallType()) {
					break;
				}
				leftLinkBallTarget.add(ball);
				currentPos = ball.getPos();
			}
		}

		return leftLinkBallTarget;
	}

	/**
	 * With no candidates and removeIfNoTarget set, the sprite dies and removes itself. Otherwise
	 * one candidate is picked through RandomUtil.randInt, and it and its same-type run are marked
	 * with this sprite.
	 */
	private void searchTarget(boolean removeIfNoTarget) {
		targetArr.clear();
		Engine[] engineArr = layerGame.helperElement().getEngine();
		for (int i = 0; i < engineArr.length; i++) {
			searchTargetBallAt(engineArr[i].getBallArray());
		}
		if (targetArr.isEmpty()) {
			if(removeIfNoTarget){
				isAlive=false;
				clearElement();
			}
			return;
		}
		target = targetArr.get(RandomUtil.randInt(targetArr.size));
		target.beTargetFlying=this;
		Array<RollBall> ballArr = getSameColorLinkBall(target);
		for (RollBall element : ballArr) {
			element.beTargetFlying=this;
		}
	}

	/**
	 * Skips cleared, hidden, neither-chain-nor-clearable balls, and balls marked by a flying
	 * element that is still valid; a stale mark is reset to null and the ball becomes a candidate.
	 */
	private void searchTargetBallAt(Array<RollBall> ballArray) {
		if (ballArray.isEmpty()) {
			return;
		}
		for (int i = 0; i < ballArray.size; i++) {
			RollBall ball = ballArray.get(i);
			if (ball.isClear()) {
				continue;
			}

			if (!ball.isVisible()) {
				continue;
			}
			// The empty branch lets chain or clearable balls fall through to the mark check.
			if (ball.isChain() || ball.isClearable()) {

			}else{
				continue;
			}
			if (ball.beTargetFlying != null) {
				if(ball.beTargetFlying.isValid()){
					continue;
				}
				ball.beTargetFlying=null;
			}
			targetArr.add(ball);
		}
	}

	private void updateMotion(float delta) {
		if (!isAlive) {
			return;
		}
		if (target != null) {
			if (target.isClear() || !target.isVisible() || target.getParent() == null) {
				target = null;
			}
		}
		if (target == null) {
			searchTarget(true);
			if (!isAlive) {
				return;
			}
		}
		// Turning runs before moving, so each step moves along the updated heading.
		updateRotateToTarget(delta);
		updateRocketMove(delta);
	}
	
	private void updatePePos(){
		pe.setPosition(getX() + getWidth() / 2.0F, getY() + getHeight() / 2.0F);
	}

	/**
	 * Speed is read from mvTime before it grows. Example: mvTime 0.5 gives sineIn 0.293, so 10 +
	 * 1690 * 0.293 ≈ 505 units per second, applied over the doubled delta.
	 */
	private void updateRocketMove(float delta) {
		float per = 2;
		delta *= per;
		float speedMvPer = 1;
		float timePer = mvTime / speedMvPer;
		float mvPer = timePer > 1 ? 1 : timePer;
		float speed = Interpolation.sineIn.apply(speedMin,speedMax, mvPer);
		mvTime+=delta;
		
		speed=speed*delta;
		float dx = MathUtils.cosDeg(getRotation()) * speed;
		float dy = MathUtils.sinDeg(getRotation())* speed;
		moveBy(dx, dy);
		float offx = target.getX(Align.center) - getX(Align.center);
		float offy = target.getY(Align.center) - getY(Align.center);
		float dis = Vector2.len(offx, offy);
		// Reach radius: half the 5-unit width plus 30, that is 32.5.
		if (dis <= getWidth() / 2 + 30) {
			isAlive=false;
			// Glides the centre from where it stood on arrival to the target's current centre with
			// circleOut over 0.2 s, following a moving ball; it ends at once if target becomes
			// null.
			Action act = new Action() {
				float time = 0;
				float startX, startY;
				float duration = 0.2F;
				{
					startX = BallSprite.this.getX(Align.center);
					startY = BallSprite.this.getY(Align.center);
				}

				public boolean act(float delta) {
					time += delta;
					RollBall targetBall = BallSprite.this.target;
					if (targetBall == null) {
						return true;
					}
					float per = time / duration;
					per = per > 1 ? 1 : per;
					float posx = Interpolation.circleOut.apply(startX, targetBall.getX(Align.center), per);
					float posy = Interpolation.circleOut.apply(startY, targetBall.getY(Align.center), per);
					BallSprite.this.setPosition(posx, posy, Align.center);
					return time >= duration;
				}
			};

			// Runs only after the glide ends: clears the target run, then removes the sprite.
			Action callAct = Actions.run(() -> {
				eliminateTarget();
				clearElement();
			});
			this.addAction(Actions.sequence(act, callAct));
		}
	}

	/**
	 * Brings both angles into range with UU.rotate360 and folds the difference into the shortest
	 * turn. Example: current 350, target 10 gives -340, folded to +20; at 60 fps with 10
	 * sub-steps, add ≈ 2.4, so the rotation becomes 352.4. When the remaining turn is at most add,
	 * it snaps to the target angle.
	 */
	private void updateRotateToTarget(float delta) {
		float tarRotate = MathUtils.atan2(target.getY(Align.center) - BallSprite.this.getY(Align.center), target.getX(Align.center) - getX(Align.center)) * MathUtils.radDeg;
		tarRotate = UU.rotate360(tarRotate);
		float currentRotate = UU.rotate360(this.getRotation());
		float rotate = tarRotate - currentRotate;
		// normalize to the shortest turn in [-180, 180]
		rotate = rotate > 180 ? rotate - 360 : rotate;
		rotate = rotate < -180 ? 360 + rotate : rotate;
		float add = ROTATE_MV * delta;
		if (rotate > 0) {
			rotate -= add;
			if (rotate <= 0) {
				this.setRotation(tarRotate);
			} else {
				this.setRotation(currentRotate + add);
			}
		} else {
			rotate += add;
			if (rotate >= 0) {
				this.setRotation(tarRotate);
			} else {
				this.setRotation(currentRotate - add);
			}

		}
	}
	
	/**
	 * The effect position is updated before the playing check, so it keeps following the sprite
	 * while play is paused. Each sub-step runs the actions first, then motion.
	 */
	public void act(float delta) {
		updatePePos();
		if (!layerGame.helperFlow().isGamePlaying()) {
			return;
		}
		int splitCount=splitActCount;
		float stepDelta=delta/splitCount;
		for (int i = 0; i < splitCount; i++) {
			super.act(stepDelta);
			updateMotion(stepDelta);
			updatePePos();
		}
	}

	/**
	 * Leaves a 7-frame burst on the parent, centred on the sprite. A visible particle effect is
	 * moved to the parent, its emitters stop repeating, and it removes itself when complete. The
	 * sprite must still have a parent here.
	 */
	@Override
	public void clearElement() {
		FrameAnimateActor animateActor = FrameAnimateActor.createBy("images/game/balleffect/ball_rocket/kaichang-zhadan-xiao%d.png", 1, 7, 0.06F);
		animateActor.setPlayMode(Animation.PlayMode.NORMAL);
		animateActor.setAutoRemove(true);
		getParent().addActor(animateActor);
		U.centerTo(animateActor, this);
		if (pe.isVisible()) {
			this.getParent().addActor(pe);
			for (ParticleEmitter em : pe.getParticleEffect().getEmitters()) {
				em.setContinuous(false);
			}
			pe.completeCall=actor->{
				pe.remove();
			};
		}
		layerGame.helperElement().flyingElementRemoved(this);
		remove();
	}

	/**
	 * Being attached is what makes this sprite's marks on balls count as held in the searches.
	 */
	@Override
	public boolean isValid() {
		return this.getParent()!=null;
	}

}
