/*
 * Star sprite that switches between two frames, redrawing only when setActive changes the state.
 */
package app.ui2;

import app.core.ResourceManager;
import s4.e;
import t4.f_2;

public class StarToggle extends e {

	private boolean active = true;

	/**
	 * Field initializers run after super(), so this captures the constructor's frame.
	 */
	f_2 onFrame = R1();
	f_2 offFrame = ResourceManager.getSprite("images/ui/c/ty-xingxing2.png");

	public StarToggle() {
		super(ResourceManager.getSprite("images/ui/c/ty-xingxing1.png"));
	}

	public void setActive(boolean active) {
		if(this.active != active) {
			this.active = active;
			S1(active? onFrame: offFrame);
		}

	}
}
