/*
 * Draws a three-layer ball built from images stacked in one 60 by 60 group, with the middle layer
 * spinning in step with the ball's act delay.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.U;

public class BallDrawerKeepPass extends BallDrawer {

	Group g;
	Image   base, face, mask;

	public BallDrawerKeepPass() {
		// The layers are added in base, face, mask order, so the mask draws on top.
		g = U.groupUntransform();
		g.setSize(60, 60);
		base = RM.image("images/ui/active/keeppass/ls-youxinei-diban.png");
		g.addActor(base);
		U.centerBy(base, g);
		face = RM.image("images/ui/active/keeppass/ls-youxinei-fengye.png");
		g.addActor(face);
		U.centerBy(face, g);
		mask = RM.image("images/ui/active/keeppass/ls-youxinei-zhongxin.png");
		g.addActor(mask);
		U.centerBy(mask, g);
	}


	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		// Only the fractional part of the delay is used, so there is one turn per unit of delay; a
		// delay of 2.25 gives 0.25, which sets a rotation of -90 degrees.
		face.setRotation((r.getActDelay() % 1) * -360);
		r.centerActorToBall(g);
		g.draw(buf, parentAlpha);
	}
}
