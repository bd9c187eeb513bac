/*
 * Extends Label with optional shadow, outline and bold effects, each made by redrawing the text at
 * offset positions in a swapped color, and with font scaling that fits the text into the actor's
 * size. draw first lets an optional listener exchange a version number. It then multiplies the
 * font scale by the actor scale for the draw, and fontDraw runs the shadow, border and bold passes
 * in that order. With auto-resize on, changes to text, size or base scale refit the font through
 * fitFontScale.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.uibase.extendcls.font.IFontCallBeforDraw;
import com.badlogic.gdx.uibase.extendcls.font.IFontLabelTextChanged;
import com.badlogic.gdx.util.U;

/**
 * Label扩展：字体缩放、自适应大小、阴影、描边、加粗
 * */
public class FixLabel extends Label {

	protected Color borderColor;
	protected float borderWidth;
	protected IFontCallBeforDraw callBeforDrawListener;
	protected boolean isAutoResizeFontScale;
	protected boolean isShadowOn;
	protected Color shadowColor;
	protected float shadowX;
	protected float shadowY;
	protected IFontLabelTextChanged textChangedListener;
	protected float fontScaleBase = 1.0f;
	protected float bold = 0f;

	/**
	 * fitFontScale时允许的尺寸偏差
	 * */
	public float resizeOverflow = 16;

	/**
	 * Holds a copy of the actor color, because setColor overwrites the actor's color in place
	 * during the effect passes.
	 */
	Color tmpCache = new Color();

	/**
	 * Passed to the before-draw listener and replaced by its result each frame; with no listener
	 * it becomes 0.
	 */
	int mixFreeFontVersion = 0;

	public FixLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	private int checkBeforDraw(int lv) {
		if (callBeforDrawListener != null) {
			return callBeforDrawListener.callBeforDraw(this, lv);
		}
		return 0;
	}

	private void fontDraw(Batch batch, float parentAlpha) {
		if (borderWidth <= 0 && !isShadowOn && bold == 0) {
			super.draw(batch, parentAlpha);
			return;
		}

		LabelStyle style = getStyle();
		/** 缓存，方能恢复 */
		BitmapFont o_f = style.font;

		tmpCache.set(getColor());
		// Effect passes use the label's own alpha times parentAlpha, so they fade with the label
		// even though their color is replaced.
		float a = tmpCache.a * parentAlpha;

		if (isShadowOn) {
			setColor(shadowColor);

			moveBy(shadowX, shadowY);

			super.draw(batch, a);

			moveBy(-shadowX, -shadowY);
		}

		if (borderWidth > 0) {
			setColor(borderColor);

			float x = getX();
			float y = getY();
			// s is the absolute border width; the eight redraws sit at (±w, 0), (0, ±w) and (±s,
			// ±s), so width 2 puts the diagonals at (±2, ±2).
			float s = (float) Math.sqrt(borderWidth * borderWidth);

			setPosition(x - borderWidth, y);
			super.draw(batch, a);

			setPosition(x + borderWidth, y);
			super.draw(batch, a);

			setPosition(x, y + borderWidth);
			super.draw(batch, a);

			setPosition(x, y - borderWidth);
			super.draw(batch, a);

			// 以下是斜着的四边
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

		if (bold != 0) {
			// The bold pass redraws in the label's own color at the same eight offsets and then
			// returns, so with bold set the text is not drawn again at its exact position and the
			// style is not reassigned.
			setColor(tmpCache);

			float x = getX();
			float y = getY();
			float s = (float) Math.sqrt(bold * bold);

			setPosition(x - bold, y);
			super.draw(batch, a);

			setPosition(x + bold, y);
			super.draw(batch, a);

			setPosition(x, y + bold);
			super.draw(batch, a);

			setPosition(x, y - bold);
			super.draw(batch, a);

			// 以下是斜着的四边
			setPosition(x + s, y + s);
			super.draw(batch, a);

			setPosition(x + s, y - s);
			super.draw(batch, a);

			setPosition(x - s, y + s);
			super.draw(batch, a);

			setPosition(x - s, y - s);
			super.draw(batch, a);

			setPosition(x, y);

			return;
		}

		setColor(tmpCache);
		/** 恢复原字体 */
		style.font = o_f;
		setStyle(style);
		super.draw(batch, parentAlpha);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		mixFreeFontVersion = checkBeforDraw(mixFreeFontVersion);

		float fontScaleX = getFontScaleX();
		float fontScaleY = getFontScaleY();

		// Clamped to at least 0.0001 so a zero actor scale never gives a zero font scale; the
		// unscaled values are restored after drawing.
		setFontScale(Math.max(0.0001f, getScaleX() * fontScaleX), Math.max(0.0001f, getScaleY() * fontScaleY));
		fontDraw(batch, parentAlpha);
		setFontScale(fontScaleX, fontScaleY);
	}

	public FixLabel fillSizeX(float width) {
		float fontScaleX = getFontScaleX();
		float prefWidth = getPrefWidth();

		if (width > 0 && prefWidth > width) {
			// Only shrinks: the ratio is cut down to hundredths and multiplies the current scale,
			// so width 150 against preferred width 200 at scale 1 gives 0.75 on both axes.
			setFontScale(((int) ((width / getPrefWidth()) * 100)) * 0.01f * fontScaleX);
		}

		return this;
	}

	public FixLabel fillSizeY(float height) {
		float fontScaleY = getFontScaleY();
		float prefHeight = getPrefHeight();

		if (height > 0 && prefHeight > height) {
			setFontScale(((int) ((height / getPrefHeight()) * 100)) * 0.01f * fontScaleY);
		}
		return this;
	}

	public void fitFontScale() {
		float prefW = getPrefWidth();
		// Refits only when preferred width or height is more than resizeOverflow from the actual
		// size; with width 100 and the default 16, preferred widths from 84 to 116 leave the scale
		// alone.
		boolean isRe = prefW > (getWidth() + resizeOverflow) || prefW < (getWidth() - resizeOverflow);

		float prefH = getPrefHeight();

		isRe |= prefH > (getHeight() + resizeOverflow) || prefH < (getHeight() - resizeOverflow);

		if (isRe) {
			// Reset to 1 first so the shrink steps measure the unscaled text.
			setFontScale(1);
			fillSizeX(getWidth());
			// fillSizeY starts from the scale left by fillSizeX, so the tighter axis decides the
			// final scale.
			fillSizeY(getHeight());
		}
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public IFontCallBeforDraw getCallBeforDrawListener() {
		return callBeforDrawListener;
	}

	public float getFontScaleBase() {
		return fontScaleBase;
	}

	public IFontLabelTextChanged getTextChangedListener() {
		return textChangedListener;
	}

	public boolean isAutoResizeFontScale() {
		return isAutoResizeFontScale;
	}

	public void resetSize() {
		U.resizeLabel(this);
	}

	public void resetSizeFill(float width_1f, float height_1f) {
		setFontScale(1f);
		setSize(width_1f, height_1f);
		fitFontScale();
	}

	/**
	 * 按首选宽高重设大小
	 * */
	public void resize() {
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setAutoResizeFontScale(boolean isAutoResizeFontScale) {
		this.isAutoResizeFontScale = isAutoResizeFontScale;
		if (isAutoResizeFontScale) {
			fitFontScale();
		}
	}

	/**
	 * @param f
	 *            加粗时的偏移量，越大加粗越明显
	 *            */
	public void setBold(float f) {
		bold = f;
	}

	public void setBorder(float width, Color in_color) {
		setBorderWidth(width);
		setBorderColor(in_color);
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setCallBeforDrawListener(IFontCallBeforDraw callBeforDrawListener) {
		this.callBeforDrawListener = callBeforDrawListener;
	}

	public void setFontColor(Color color) {
		// Changes the fontColor of the style object this label holds, so every label sharing that
		// LabelStyle object changes too.
		getStyle().fontColor.set(color);
	}

	@Override
	public void setFontScale(float scaleX, float scaleY) {
		super.setFontScale(scaleX, scaleY);
	}

	public void setFontScaleBase(float f) {
		fontScaleBase = f;
		if (isAutoResizeFontScale) {
			fitFontScale();
		}
	}

	public void setShadow(float shadowX, float shadowY, Color shadowColor) {
		setShadowOn(true);
		setShadowX(shadowX);
		setShadowY(shadowY);
		setShadowColor(shadowColor);
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setShadowOn(boolean isShadowOn) {
		this.isShadowOn = isShadowOn;
	}

	public void setShadowX(float shadowX) {
		this.shadowX = shadowX;
	}

	public void setShadowY(float shadowY) {
		this.shadowY = shadowY;
	}

	@Override
	public void setText(CharSequence newText) {
		// The listener sees the new text before the label takes it, while getText still returns
		// the old value.
		if (textChangedListener != null) {
			textChangedListener.textChanged(this, newText);
		}
		super.setText(newText);

		if (isAutoResizeFontScale) {
			fitFontScale();
		}
	}

	public void setTextChangedListener(IFontLabelTextChanged textChangedListener) {
		this.textChangedListener = textChangedListener;
	}

	@Override
	public boolean setText(int intValue) {
		// Goes through setText(CharSequence) so the listener and refit run; the result is always
		// true.
		setText(Integer.toString(intValue));
		return true;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		if (isAutoResizeFontScale) {
			fitFontScale();
		}
	}
}
