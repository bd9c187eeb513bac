/*
 * Shows and times a ball's temporary buff: a pulsing glow placed in the ball itself, plus an icon
 * inside this group. appendBuff starts a buff with a 6.7-second lifetime. act counts the time
 * down, blinks the icon near the end and reverts to NOMARL when time runs out, fading the icon and
 * hiding the glow.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.U;

public class RollBallBuff extends Group {
	public final RollBall rollBall;

	/**
	 增益类型
	 */
	private RollBallBuffType buffType=RollBallBuffType.NOMARL;
	
	/**
	 增益剩余有效时间
	 */
	private float validTime;
	
	Image picBg,picIcon;

	public RollBallBuff(RollBall ball) {
		setTransform(false);
		U.disTouch(this);
		rollBall = ball;
		picBg = RM.image("images/game/ingame/ballbuff/nei-buff-guangyun.png");
		setSize(picBg.getWidth(),picBg.getHeight());
		// The glow goes into the ball at index 0, behind the rolling animation, rather than into
		// this group.
		rollBall.addActorAt(0,picBg);
		U.centerBy(picBg, rollBall);
		picBg.setVisible(false);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateBuff(delta);
	}

	private void updateBuff(float d) {
		if (buffType==RollBallBuffType.NOMARL){
			noBuffUpdateCheck();
			return;
		}

		if (validTime>0){
			validTime-=d;
			// Blinking starts once 0.6 seconds or less remain: three 0.2-second fade cycles fill
			// that last 0.6 seconds. hasActions stops it from restarting every frame.
			if (validTime>0&&validTime<=0.6f&&!picIcon.hasActions()){
				picIcon.addAction(Actions.repeat(3,Actions.sequence(Actions.fadeOut(0.1f),Actions.fadeIn(0.1f))));
			}
		}
		
		if (validTime<=0){
			buffType=RollBallBuffType.NOMARL;
			noBuffUpdateCheck();
		}
	}

	private void noBuffUpdateCheck() {
		if (picIcon!=null){
			// The icon fades out over 0.1 seconds before removing itself, while the reference is
			// dropped at once.
			picIcon.addAction(Actions.sequence(Actions.fadeOut(0.1f),Actions.removeActor()));
			picIcon=null;
		}
		if (picBg.isVisible()){
			picBg.clearActions();
			picBg.setVisible(false);
		}
	}

	public void appendBuff(RollBallBuffType buffType) {
		this.buffType = buffType;
		if (buffType==RollBallBuffType.NOMARL){
			validTime=0;
			updateBuff(0);
			return;
		}
		if (picIcon!=null) picIcon.remove();
		picBg.setVisible(true);
		picBg.clearActions();
		picBg.getColor().a=0;
		// The glow fades in, then pulses its alpha between 0.4 and 1 every second until the buff
		// ends.
		picBg.addAction(Actions.sequence(Actions.fadeIn(0.1f),Actions.forever(Actions.sequence(Actions.alpha(0.4f,1f),Actions.alpha(1,1f)))));
		
		addActor(picIcon = getBuffPic());
		U.centerBy(picIcon,this);
		// scaleBy adds 3, so the icon starts at 4 times its size and shrinks to normal over 0.7
		// seconds.
		picIcon.addAction(Actions.sequence(Actions.scaleBy(3,3),Actions.scaleTo(1,1,0.7f)));
		
		validTime = 6.7f;
	}

	public float getValidTime() {
		return validTime;
	}

	public void setValidTime(float incomeTime) {
		this.validTime = incomeTime;
	}

	public RollBallBuffType getBuffType() {
		return buffType;
	}

	private Image getBuffPic() {
		switch (buffType) {
			case BACK:
				return RM.image(RoadMoveType.BackPush.buffIconPath);
			case STOP:
				return RM.image(RoadMoveType.StopPush.buffIconPath);
			case SLOWLYSPEED:
				return RM.image(RoadMoveType.SlowPush.buffIconPath);
			default:
				// Any other buff type gets a plain colour rectangle.
				return RM.colorRect();
		}
	}

}
