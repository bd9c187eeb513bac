/*
 * Defines a 60x60 special bomb ball that is centred on its origin. The constructor sizes the ball
 * before it calls the subclass hook initBall, so subclass visuals are built against the final
 * size.
 */
package com.badlogic.gdx.game.shooter;

import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.helpers.gamehelpers.GameTimerHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public abstract class BoomBall extends BaseBall{
	/**
	 * Read by PropBoomBall to choose between its two blast skeletons and shake strengths.
	 */
	public boolean isSkill=false;
	public BoomBall() {
		setSize(60, 60);  
		 this.setOrigin(Align.center);
		initBall();
	}
	protected abstract void initBall() ;
	/**
	 * Base radius of 240; ComboBoomBall divides this by 1.6.
	 */
	public float getClearRange(){
		return  240;
	}
	
   public abstract Actor createBoomEffect(float scale);
   public abstract void shake(GameTimerHelper timerHelper);
   public abstract void changeShowTypeShooted();
}
