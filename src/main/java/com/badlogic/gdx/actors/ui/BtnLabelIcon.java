/*
 * A labelled button that puts an icon left of the label, with the pair centred horizontally and a
 * 5-unit gap between them.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;

/** 中间是label文字，左边是icon图标，整体居中对齐  */
public class BtnLabelIcon<T extends Actor> extends BtnLabel {
	protected T icon;
	public BtnLabelIcon(Image btnBox, FixLabel lbTxt, T icon) {
		super(btnBox, lbTxt);
		this.icon = icon;
		addActorBefore(lbTxt,icon);
		// Example: button width 200, label 80 and icon 40 put the icon's left edge at (200-125)/2
		// = 37.5 and the label at 37.5+40+5 = 82.5.
		icon.setPosition((getWidth() - (lbTxt.getWidth() + icon.getWidth() + 5)) / 2, getHeight() / 2, Align.left);
		lbTxt.setPosition(icon.getRight() + 5, getHeight() / 2, Align.left);
	}
	public T getIcon() {
		return icon;
	}
}
