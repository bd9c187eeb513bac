/*
 * Defines a combo bomb ball that spins forever, with an icon and a trailing particle. It makes a
 * self-removing particle blast, uses a reduced clear radius and a strong shake, and leaves its
 * shot appearance unchanged.
 */
package com.badlogic.gdx.game.shooter;

import com.badlogic.gdx.game.helpers.gamehelpers.GameTimerHelper;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.U;

public class ComboBoomBall extends BoomBall{

	@Override
	protected void initBall() {
		// One full turn every 10 seconds, repeated without end.
		addAction(Actions.forever(Actions.rotateBy(360, 10)));
		
		Actor p = RM.image("images/game/effects/ncombo2/lianji-dileiicon.png");
		addActor(p);
		p.setScale(0.8f);
		U.centerBy(p, this);
		
		
	    p=	RM.createParticle("images/game/effects/ncombo2/lianjidilei-yingxianlizi")	;
		addActor(p);
		// Offsets the particle by (28, 12) from the ball centre, which puts it at (58, 42) inside
		// the 60x60 ball.
		p.setPosition(getWidth()/2+28,getHeight()/2+12);
	}

	@Override
	public Actor createBoomEffect(float scale) {
		// The blast ignores touches and removes itself after one play, so the caller only has to
		// add it.
		GIParticleActor p= RM.createParticle("images/game/effects/ncombo2/bomb_use/ljdl-po");
		U.disTouch(p);
		p.oncePlayRemove();
		return p;
	}

	
	@Override
	public float getClearRange() {
		// 240 / 1.6 = 150.
		return super.getClearRange()/1.6f;
	}
	
	@Override
	public void shake(GameTimerHelper timerHelper) {
		timerHelper.shake(30, 0.8f);
	}
	@Override
	public void changeShowTypeShooted() {
		
	}
	
}
