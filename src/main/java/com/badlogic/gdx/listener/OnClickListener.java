package com.badlogic.gdx.listener;

import com.badlogic.gdx.ui.IClickable;

/**
 * Receives clicks from ColorChangeTouchListener; the clickable's id tells sources apart.
 */
public interface OnClickListener {
	void onClick(IClickable clickable);
}
