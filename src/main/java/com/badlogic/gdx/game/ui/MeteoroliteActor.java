/*
 * A 60 by 60 group with center origin that holds the meteor image, its left edge 15 left of the
 * group and vertically centered. getMoveToPos returns a new target offset by the same constant on
 * both axes, times the current scale.
 */
package com.badlogic.gdx.game.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/** 陨石动画
 */
public class MeteoroliteActor extends Group {
	Image pic;

	public MeteoroliteActor() {
		setTransform(true);
		setSize(60, 60);
		setOrigin(Align.center);

		addActor(pic=RM.image("images/game/effects/skill_3/skill3-dazhao.png"));
		pic.setPosition(-15, getHeight()/2, Align.left);
	}
	
	public Vector2 getMoveToPos(float targetX, float targetY) {
		return new Vector2(targetX + getScaleX() * 95.47383f, targetY + getScaleY() * 95.47383f);
	}
}
