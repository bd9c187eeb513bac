/*
 * Base scene2d group for balls: an id and prop flag behind accessors, plus public flight-speed and
 * collision fields.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.scenes.scene2d.Group;

public class BaseBall extends Group {

	/** 球id */
	private int id;
	
	/**
	 * 飞行的话用的速率
	 */
	public float shootMvSpeed;
	public float shootMvSpeedDelay;
	public int collisionPos = 0;
	public boolean isCollision = true;
	private boolean isProp = false;

	public int getId() {
		return id;
	}

	public boolean isProp() {
		return isProp;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProp(boolean isProp) {
		this.isProp = isProp;
	}
}
