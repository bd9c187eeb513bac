/*
 * Static helpers that return common UI images: each passes a fixed asset path to RM.image, except
 * btnGreen, which builds a green button box of the requested size through UIU.
 */
package com.badlogic.gdx.factory;

import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.UIU;

public class CommonImageFactory {
	public static Image btnGreen(float w, float h) {
		return UIU.btnBoxBaseGreen(w, h);
	}

	public static Image clockIcon() {
		return RM.image("images/ui/common/ty-daojishi-icon.png");
	}

	public static Image createClose() {
		return RM.image("images/ui/common/ty-close.png");
	}

	public static Image createHelp() {
		return RM.image("images/ui/c/ty-helpanniu.png");
	}

	public static Image tick() {
		return RM.image("images/ui/common/gou.png");
	}

	public static Image timeClockImage() {
		return RM.image("images/ui/common/daojishi.png");
	}

}
