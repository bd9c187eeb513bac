/*
 * Stand-in for FreePaint of the runtime-glyph font extension for libGDX that the game was built
 * with (not on Maven Central): the drawing settings of one runtime font. IAction.getFontPixmap
 * reads them when it draws a piece of text into a Pixmap; FreeBitmapFont reads the name and size.
 * Written from the game's callers; only the members they use.
 */
package com.badlogic.gdx.freefont;

import com.badlogic.gdx.graphics.Color;

public class FreePaint {
	private String name = "";
	private String ttfName = "";
	private int textSize = 32;
	private Color color = new Color(Color.WHITE);
	private Color strokeColor;
	private float strokeWidth;
	private boolean underlineText;
	private boolean strikeThruText;
	private boolean fakeBoldText;
	private boolean gradient;
	private Color topGradientColor = new Color(Color.WHITE);
	private Color bottomGradientColor = new Color(Color.WHITE);
	/** Marks a font meant for user text that may hold emoji; the launcher's renderer draws any text it is given. */
	private boolean emoji;

	public String getName() {
		return name;
	}

	/** The name keys the rendered pixmaps (MainGame.getFontPixmap), so each font needs its own. */
	public void setName(String name) {
		this.name = name;
	}

	/** "" means the platform's default typeface. */
	public String getTTFName() {
		return ttfName;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	/** null: no stroke. */
	public Color getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public boolean getUnderlineText() {
		return underlineText;
	}

	public boolean getStrikeThruText() {
		return strikeThruText;
	}

	public boolean getFakeBoldText() {
		return fakeBoldText;
	}

	public void setFakeBoldText(boolean fakeBoldText) {
		this.fakeBoldText = fakeBoldText;
	}

	public boolean isGradient() {
		return gradient;
	}

	public void setGradient(boolean gradient) {
		this.gradient = gradient;
	}

	public Color getTopGradientColor() {
		return topGradientColor;
	}

	public void setTopGradientColor(Color topGradientColor) {
		this.topGradientColor.set(topGradientColor);
	}

	public Color getBottomGradientColor() {
		return bottomGradientColor;
	}

	public void setBottomGradientColor(Color bottomGradientColor) {
		this.bottomGradientColor.set(bottomGradientColor);
	}

	public void setIsEmoji() {
		this.emoji = true;
	}
}
