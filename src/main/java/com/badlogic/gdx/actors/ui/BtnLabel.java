/*
 * A button built on a background image with a label centred over it; resize changes the image and
 * button size together, then re-centres the label.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;

/** 让底板上的 label 居中对齐 */
public class BtnLabel extends Btn {
	protected Image btnBox;
	protected FixLabel lbTxt;

	public BtnLabel(Image btnBox, FixLabel lbTxt) {
		super(btnBox);
		this.btnBox = btnBox;
		this.lbTxt = lbTxt;
		addCenter(lbTxt);
	}

	public Image getBtnBox() {
		return btnBox;
	}

	public FixLabel getLbTxt() {
		return lbTxt;
	}

	public void resize(float w, float h) {
		btnBox.setSize(w, h);
		this.setSize(w, h);
		// Centring runs after both size changes, so it uses the new bounds.
		U.centerBy(lbTxt, this);
	}
}
