package game.util;

import scene.Actor;
import scene.GameStage;
import scene.Touchable;
import widget.Stage;

public class SceneUtil {

	/**
	 * Puts actor's center at the middle of other's size, measured from other's origin.
	 */
	static public void setOriginCenter(Actor actor, Actor other) {
		// 1 = center alignment
		actor.setPosition(other.getWidth() / 2.0F, other.getHeight() / 2.0F,
				1);
	}

	/**
	 * Moves parent so its center lands on the center point of actor.
	 */
	static public void setOriginToCenterOf(Actor parent, Actor actor) {
		float worldX = actor.getX() + actor.getWidth() / 2.0F;
		float worldY = actor.getY() + actor.getHeight() / 2.0F;
		parent.setPosition(worldX, worldY, 1);
	}
	
	static public void disableTouch(Actor actor) {
		actor.setTouchable(Touchable.disabled);
	}
	
	static public void enableTouch(Actor actor) {
		actor.setTouchable(Touchable.enabled);
	}
	
	static public GameStage createNonTouchableGroup() {
		GameStage group = new GameStage();
		group.setTransform(false);
		return group;
	}
	
	/**
	 * The bounds may come in either order, and value is the last argument.
	 */
	static public float clampFloat(float min, float max, float value) {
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
	
	/**
	 * A negative max is swapped, so the range becomes max to 0.
	 */
	static public int clampZeroTo(int max, int value) {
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
	 * Only resizes the stage to its preferred size; its position is left as is.
	 */
	static public void centerOnStage(Stage stage) {
		stage.setSize(stage.getPrefWidth(), stage.getPrefHeight());
	}

}
