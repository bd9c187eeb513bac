/*
 * Touchable 60x60 stage holding one sprite. It computes spawn points offset from a player position
 * by a fixed distance scaled by the stage's scale.
 */
package app.game.battle;

import app.core.ResourceManager;
import math.Vector2;
import scene.GameStage;
import controls.Button;

public class UltimateEffect extends GameStage {
	Button sprite;

	public UltimateEffect() {
		setTouchable(true);
		setSize(60, 60);
		setZIndex(1);
		
		addActor(sprite = ResourceManager.createSpriteActor("images/game/effects/skill_3/skill3-dazhao.png"));
		sprite.setPosition(-15,getHeight()/2f, 8);
	}

	public Vector2 computeSpawnPoint(float playerX,float playerY) {
		
		// Returns a new vector on each call; at a scale of 2, both offsets double.
		return new Vector2(playerX + getScaleX() * 95.47383f, playerY + getScaleY() * 95.47383f);
	}

}
