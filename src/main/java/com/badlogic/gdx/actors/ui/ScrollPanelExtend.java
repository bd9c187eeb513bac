package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * ScrollPane with reset(), which drops any drag or fling and jumps back to the top.
 */
public class ScrollPanelExtend extends ScrollPane {

	public ScrollPanelExtend(Actor widget) {
		super(widget);
	}

	public void reset() {
		cancel();
		fling(0, 0, 0);
		setScrollY(0);
		// Jumps at once instead of easing to the new position.
		updateVisualScroll();
	}
}
