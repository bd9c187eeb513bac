/*
 * Small scene2d helpers: centering actors, switching touch input, building a group without
 * transform, clamping values, sizing a widget to its preferred size, and passing batch syncing to
 * SkeletonActorExtend. The clamp methods accept their bounds in either order by swapping them
 * first.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

public class U {

	static public void centerBy(Actor actor, Actor other) {
		// 1 = center alignment
		actor.setPosition(other.getWidth() / 2.0F, other.getHeight() / 2.0F,
				1);
	}

	static public void centerTo(Actor parent, Actor actor) {
		// The parent is moved so its center lands on the actor's center, measured in the actor's
		// parent coordinates.
		float worldX = actor.getX() + actor.getWidth() / 2.0F;
		float worldY = actor.getY() + actor.getHeight() / 2.0F;
		parent.setPosition(worldX, worldY, Align.center);
	}
	
	static public void disTouch(Actor actor) {
		actor.setTouchable(Touchable.disabled);
	}
	
	static public void enTouch(Actor actor) {
		actor.setTouchable(Touchable.enabled);
	}
	
	static public Group groupUntransform() {
		Group group = new Group();
		group.setTransform(false);
		return group;
	}
	
	static public float limit(float min, float max, float value) {
		// Because of the swap, limit(10, 0, 15) returns 10, the same as limit(0, 10, 15).
		if (min > max) {
			float temp = max;
			max = min;
			min = temp;
		}
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
	
	static public int limit(int max, int value) {
		// Clamps to 0..max; a negative max turns into max..0, so limit(-3, 5) returns 0.
		return clampInt(0, max, value);
	}
	
	static public int clampInt(int min, int max, int value) {
		if (min > max) {
			int temp = max;
			max = min;
			min = temp;
		}
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
	
	/**
	 * Only resizes the widget to its preferred size; its position is left as is.
	 */
	static public void resizeLabel(Widget widget) {
		widget.setSize(widget.getPrefWidth(), widget.getPrefHeight());
	}

	static public void updateBatchSame(Batch b, Batch otherB) {
		SkeletonActorExtend.updateBatchSame(b, otherB);
	}

}
