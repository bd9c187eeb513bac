/*
 * Holds up to two road end markers: setEd1 and setEd2 each add a box at a point with a rotation.
 * showEndBoxOpen plays the opening animation on whichever boxes exist, so it is a no-op before
 * either setter runs.
 */
package com.badlogic.gdx.game.ui.road;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class EdImgActor extends Group {

	RoadEndPointBox rePoint1;
	RoadEndPointBox rePoint2;
	
	public void setEd1(float x, float y , float r) {
		addActor(rePoint1 = new RoadEndPointBox(x, y, r));
		rePoint1.setPosition(x, y, Align.center);
		rePoint1.setRotation(r);
	}
	
	public void setEd2(float x, float y , float r) {
		addActor(rePoint2 = new RoadEndPointBox(x, y, r));
		rePoint2.setPosition(x, y, Align.center);
		rePoint2.setRotation(r);
	}
	
	public void showEndBoxOpen() {
		if (rePoint1 != null) {
			rePoint1.openShow();
		}
		if (rePoint2 != null) {
			rePoint2.openShow();
		}
	}
}
