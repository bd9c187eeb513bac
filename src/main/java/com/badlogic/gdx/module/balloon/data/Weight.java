/*
 * Anything with an integer weight for BalloonDataService's weighted random selection.
 */
package com.badlogic.gdx.module.balloon.data;

public interface Weight {
	int getWeight();
}
