/*
 * A star image toggled between lit and unlit drawables; it starts lit.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** 星星图标<br>
 *  可以控制其点亮与不点亮
 *  */
public class IconStar extends Image {
	private boolean isOn = true;
	/**
	 * Field initialisers run after super(...), so this captures the lit drawable passed there.
	 */
	Drawable starOn = getDrawable();
	Drawable starOff = RM.drawable("images/ui/c/ty-xingxing2.png");

	public IconStar() {
		super(RM.drawable("images/ui/c/ty-xingxing1.png"));
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		// When the state is unchanged, setDrawable is skipped.
		if (this.isOn != on) {
			this.isOn = on;
			setDrawable(on ? starOn : starOff);
		}
	}
}
