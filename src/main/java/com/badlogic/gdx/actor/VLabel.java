package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Label for the fonts of BitmapFontMgr that can draw a projected shadow and a stroke under its
 * text.
 */
public class VLabel extends Label {
	public enum ShadowOption {
		/** A copy of the text in shadowColor, moved by shadowOffsetY (negative is down). */
		Projection
	}

	/** null draws no shadow. */
	protected ShadowOption shadowOption;
	protected float shadowOffsetY;
	protected Color shadowColor = new Color(0f, 0f, 0f, 0.5f);
	/** null draws no stroke. */
	protected Color strokeColor;
	protected float strokeWidth = 1f;

	private final Color tmpColor = new Color();

	public VLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	public void setShadowOption(ShadowOption shadowOption) {
		this.shadowOption = shadowOption;
	}

	public void setShadowOffsetY(float shadowOffsetY) {
		this.shadowOffsetY = shadowOffsetY;
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setStroke(Color strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStroke(Color strokeColor, float strokeWidth) {
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (shadowOption == null && strokeColor == null) {
			super.draw(batch, parentAlpha);
			return;
		}

		tmpColor.set(getColor());
		// Shadow and stroke copies fade with the label's own alpha.
		float a = tmpColor.a * parentAlpha;

		if (shadowOption == ShadowOption.Projection) {
			setColor(shadowColor);
			moveBy(0, shadowOffsetY);
			super.draw(batch, a);
			moveBy(0, -shadowOffsetY);
		}

		if (strokeColor != null) {
			setColor(strokeColor);
			float x = getX();
			float y = getY();
			float s = strokeWidth;
			// Eight copies around the text: the four sides, then the four diagonals.
			setPosition(x - s, y);
			super.draw(batch, a);
			setPosition(x + s, y);
			super.draw(batch, a);
			setPosition(x, y + s);
			super.draw(batch, a);
			setPosition(x, y - s);
			super.draw(batch, a);
			setPosition(x + s, y + s);
			super.draw(batch, a);
			setPosition(x + s, y - s);
			super.draw(batch, a);
			setPosition(x - s, y + s);
			super.draw(batch, a);
			setPosition(x - s, y - s);
			super.draw(batch, a);
			setPosition(x, y);
		}

		setColor(tmpColor);
		super.draw(batch, parentAlpha);
	}
}
