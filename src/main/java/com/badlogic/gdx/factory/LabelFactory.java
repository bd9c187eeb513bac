/*
 * Produces styled FixLabel text in two ways. Static methods build a label in one call, with or
 * without a border and with a fixed or automatically scaled font. A singleton builder holds one
 * label: a create method starts it, setters adjust it, and finish packs and returns it. Shared
 * colour constants supply the standard light-brown text and other tints.
 */
package com.badlogic.gdx.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class LabelFactory {

	/**
	 * The single shared builder returned by i(); each create call overwrites its label.
	 */
	private static LabelFactory instance;
	public static final Color LIGHT_BROWN = UU.color(254, 240, 205);
	public static final Color PROP_LABEL_COLOR = UU.color(254, 255, 152);
	public static final Color GreenBorder = UU.color(89, 112, 1);

	public static FixLabel border(String fmt, int fontSize, Color color, float borderWidth, Color borderColor) {
		FixLabel label = noBorder(fmt, fontSize, color);
		label.setBorder(borderWidth, borderColor);
		return label;

	}

	/**
	 * Starts from a 52-point font, then turns on automatic font scaling and fits the label to the
	 * given box.
	 */
	public static FixLabel borderAuto(String fmt, float widthFill, float heightFill, Color color, float borderWidth, Color borderColor) {
		FixLabel label = border(fmt, 52, color, borderWidth, borderColor);
		label.setAutoResizeFontScale(true);
		label.resetSizeFill(widthFill, heightFill);
		return label;
	}

	public static FixLabel greenBtnFixLabel(String text, float width, float height) {
		return UIU.lbGreenBtn(text, width, height);
	}

	/**
	 * Creates the builder lazily on first call. Every caller gets the same object, so two chains
	 * must not interleave.
	 */
	public static LabelFactory i() {
		if (instance == null) {
			instance = new LabelFactory();
		}
		return instance;
	}

	public static FixLabel noBorder(String fmt, int fontSize, Color color) {
		return UIU.lbBold(fmt, fontSize, color);
	}

	public static FixLabel noBorderAuto(String fmt, float widthFill, float heightFill, Color color) {
		return FontM.lbUIBold(fmt, color, widthFill, heightFill);
	}

	/**
	 * The label under construction. It is null until createFont or createBoldFont runs, so the
	 * setters and finish need one of those first.
	 */
	private FixLabel label;

	/**
	 * Starts a chain with a bold, light-brown label; apply setters after it and end with finish.
	 */
	public LabelFactory createBoldFont(String fmt, int fontSize) {
		label = UIU.lbBold(fmt, fontSize, LIGHT_BROWN);
		return this;
	}

	public LabelFactory createFont(String fmt, int fontSize) {
		label = UIU.lb(fmt, fontSize, LIGHT_BROWN);
		return this;
	}

	public FixLabel finish() {
		// pack sizes the label to its content before it is handed out.
		label.pack();
		return label;
	}

	public LabelFactory setAutoSize(float widthFill, float heightFill) {
		label.resetSizeFill(widthFill, heightFill);
		label.setAutoResizeFontScale(true);
		return this;
	}

	public LabelFactory setBorder(float borderWidth, Color borderColor) {
		label.setBorder(borderWidth, borderColor);
		return this;
	}

	public LabelFactory setFontColor(Color c) {
		label.setFontColor(c);
		return this;
	}

	public LabelFactory setShadow(float borderSize, float shadowScale, Color dropColor) {
		label.setShadow(borderSize, shadowScale, dropColor);
		return this;
	}

}
