/*
 * Stacks actors downward inside a group, records the top Y of each one, and calls the subclass's
 * change() when the count reaches maxCount.
 */
package com.badlogic.gdx.dialog.parts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public abstract class DialogSlot {
	public int spacing = 20;
	public int index = 0;
	public int maxCount = 4;
	final public Array<Float> posYArray = new Array<>();

	final public Group box;
	public float sy;
	public float posY;
	public float sx;
	public float posX;

	public DialogSlot(Group box, float sy) {
		super();
		this.box = box;
		this.sy = sy;
		posY = sy;
		sx = posX = 3;

	}

	abstract public void change();

	public void adapt(float sy) {
		this.posY = sy;
	}

	/**
	 * Example with sy 500 and spacing 20: a first actor 100 high is centred at 500, so its bottom
	 * is at 450 and the next actor's top goes to 430. Null actors are skipped and not counted.
	 */
	public void install(Actor actor) {
		if (actor == null) {
			return;
		}
		box.addActor(actor);
		index++;
		actor.setPosition(posX, posY, index == 1 ? Align.center : Align.top);
		posYArray.add(actor.getY(Align.top));
		adapt(actor.getY() - spacing);

		// Fires only on exact equality, so it runs once unless a subclass resets index.
		if (index == maxCount) {
			change();
		}
	}

}
