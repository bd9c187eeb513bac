/*
 * Grows a spinning leaf image to 2.5x scale and only then homes, on a straight line, at a ball
 * with the highest calcRollBallLevel score; ties are broken with a random pick. act runs the
 * group's actions, then updateMotion, which keeps running after game over so that checkRemove can
 * remove a dead element. A lost target causes a new search that removes the element when nothing
 * is left. In reach, it scales back, glides onto the ball, hands it to the owning engine's
 * clearWindmillTarget, and removes itself. Only the chosen ball is marked through beTargetFlying.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

/** 风车道具，飞向层数最大的球 */
public class BallWindmill extends Group implements IFlyingElement{
	/**
	 * The leaf image turns by this many degrees every 0.5 s, that is one full turn per half
	 * second.
	 */
	static final float ROTATE_MV=360;
	RollBall target;
	Array<RollBall> targetArr = new Array<RollBall>();
	/**
	 * Set true only when the scale-up ends; before that, updateMotion goes to checkRemove and does
	 * no homing.
	 */
	boolean isAlive;
	float mvTime, speedMin = 10, speedMax = 1000;
	LayerGame layerGame;
	public BallWindmill(LayerGame layerGame) {
		this.layerGame=layerGame;
		Actor bgImg = RM.image("images/ui/active/keeppass/ls-youxinei-fengye.png");
		bgImg.addAction(Actions.forever(Actions.rotateBy(-ROTATE_MV, 0.5F)));
		UU.groupAddSize(this, bgImg);
		// Centre origin makes the scale actions grow and shrink the group about its middle.
		this.setOrigin(Align.center);
		Image midImg=RM.image("images/ui/active/keeppass/ls-youxinei-zhongxin.png");
		this.addActor(midImg);
		U.centerBy(midImg, this);
		// Target search and initial rotation wait until the 0.2 s scale-up ends.
		addAction(Actions.sequence(Actions.scaleTo(2.5F, 2.5F, 0.2F),new CallAction() {
			@Override
			public void call() {
				isAlive=true;
				searchTarget(false);
				if (target != null) {
					float angle = MathUtils.atan2(target.getY(Align.center) - BallWindmill.this.getY(Align.center), target.getX(Align.center) - getX(Align.center));
					angle *= MathUtils.radDeg;
					setRotation(angle);
				}
			}
		}));
	}
	
	/**
	 * Score: cover gives 1, cage +1, ice adds getIce(); types up to 6 get +1 for a buff other than
	 * NOMARL, and other types get +1 if clearable and neither a windmill nor a lightning ball, or
	 * if icy, else -1. Example: a covered, caged, ice-2 type-3 normal ball scores 1 + 1 + 2 = 4.
	 */
	private int calcRollBallLevel(RollBall roll){
		int course=0;
		if(roll.isCover()){
			course=1;
		}
		if(roll.isCage()){
			course++;
		}
		if(roll.isIce()){
			course+=roll.getIce();
		}
		if(roll.getBallType()<=6){
			if(roll.getBallBuff()!=RollBallBuffType.NOMARL){
				course++;
			}
		}else{
			boolean isClear=roll.isClearable() && !roll.isWindmillBall() && !roll.isLightningBall();
			if(isClear || roll.isIce()){
				course++;
			}else{
				course--;
			}
		}
		return course;
	}
	
	/**游戏结束时删除资源*/
	private void checkRemove(){
		if(GameM.gameData().ingameData.isGameOver()){
			clearElement();
		}
	}

	/**
	 * After the same guards as a search, unmarks the target and passes its index in the first
	 * engine that holds it to clearWindmillTarget.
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
		target.beTargetFlying = null;
		Engine[] engineArr = layerGame.helperElement().getEngine();
		for (int i = 0; i < engineArr.length; i++) {
			Array<RollBall> array = engineArr[i].getBallArray();
			int indexOf = array.indexOf(target, true);
			if (indexOf >= 0) {
				engineArr[i].clearWindmillTarget(indexOf, target);
				return;
			}
		}
	}

	/**
	 * Unlike the sprite search, only the chosen ball is marked, with no neighbours.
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
		target.beTargetFlying = this;
	}

	/**
	 * Candidates persist across engine calls, so the baseline is the score of the current first
	 * candidate. A higher score empties the list, so only top-scoring balls stay; with an empty
	 * list the baseline is 0, so negative scores are never taken. Example: engine A leaves balls
	 * scoring 2, then a ball in engine B scoring 3 replaces them all.
	 */
	private void searchTargetBallAt(Array<RollBall> ballArray) {
		if (ballArray.isEmpty()) {
			return;
		}
		int maxLevel = 0; // 最大球层数
		if (!targetArr.isEmpty()) {
			RollBall maxRoll = targetArr.get(0);
			maxLevel = calcRollBallLevel(maxRoll);
		}
		for (int i = 0; i < ballArray.size; i++) {
			RollBall ball = ballArray.get(i);
			if (ball.isClear()) {
				continue;
			}

			if (!ball.isVisible()) {
				continue;
			}
			if (ball.beTargetFlying != null) {
				if (ball.beTargetFlying.isValid()) {
					continue;
				}
				ball.beTargetFlying = null;
			}
			int course = calcRollBallLevel(ball);
			if (course < maxLevel) {
				continue;
			} else if (course > maxLevel) {
				maxLevel = course;
				targetArr.clear();
			}
			targetArr.add(ball);
		}
	}

	private void updateMotion(float delta) {
		// Returns only while neither playing nor game over, which freezes the element during
		// pauses.
		if (!layerGame.helperFlow().isGamePlaying() && !GameM.gameData().ingameData.isGameOver()) {
			return;
		}
		if (!isAlive) {
			checkRemove();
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
				checkRemove();
				return;
			}
		}
		updateRocketMove(delta);
	}

	/**
	 * The heading is worked out again each frame from the offset to the target rather than from
	 * rotation, so there is no turn limit; the reach test uses the offset measured before this
	 * move.
	 */
	private void updateRocketMove(float delta) {
		if (target == null) {
			return;
		}
		float speedMvPer = 1;
		float timePer = mvTime / speedMvPer;
		float mvPer = timePer > 1 ? 1 : timePer;
		float offy=target.getY(Align.center) - getY(Align.center);
		float offx=target.getX(Align.center) - getX(Align.center);
		float rotate = MathUtils.atan2(offy,offx);
		float speed = Interpolation.sineIn.apply(speedMin,speedMax, mvPer);
		mvTime+=delta;
		
		speed=speed*delta;
		float dx = MathUtils.cos(rotate) * speed;
		float dy = MathUtils.sin(rotate)* speed;
		moveBy(dx, dy);
		float dis = Vector2.len(offx, offy);
		if (dis <= getWidth() / 2 + 30) {
			isAlive=false;
			// Drops this group's own pending actions before shrinking back to scale 1; the leaf
			// spin belongs to the image and goes on.
			clearActions();
			this.addAction(Actions.scaleTo(1, 1, 0.2F));
			Action act = new Action() {
				float time = 0;
				float startX, startY;
				float duration = 0.2F;
				{
					startX = BallWindmill.this.getX(Align.center);
					startY = BallWindmill.this.getY(Align.center);
				}

				public boolean act(float delta) {
					time += delta;
					RollBall targetBall = BallWindmill.this.target;
					if (targetBall == null) {
						return true;
					}
					float per = time / duration;
					per = per > 1 ? 1 : per;
					float posx = Interpolation.circleOut.apply(startX, targetBall.getX(Align.center), per);
					float posy = Interpolation.circleOut.apply(startY, targetBall.getY(Align.center), per);
					BallWindmill.this.setPosition(posx, posy, Align.center);
					return time >= duration;
				}
			};

			// Runs once the 0.2 s glide ends: clear the target, then remove the element.
			CallAction callAct = new CallAction() {
				public void call() {
					eliminateTarget();
					clearElement();
				}
			};
			this.addAction(Actions.sequence(act, callAct));
		}
	}

	/**
	 * One update per frame, with no sub-steps.
	 */
	public void act(float delta) {
		super.act(delta);
		updateMotion(delta);
	}

	/**
	 * Detaching makes isValid false, which frees any ball still marked by this element.
	 */
	@Override
	public void clearElement() {
		layerGame.helperElement().flyingElementRemoved(this);
		remove();
	}

	@Override
	public boolean isValid() {
		return this.getParent()!=null;
	}

}
