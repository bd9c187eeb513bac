/*
 * A label drawn with an optional shadow, outline and glow, made by calling the parent draw several
 * times with shifted, recoloured copies. n0 passes T1()/U1() multiplied by A0()/B0() to b2 around
 * that drawing and then passes the saved values back. Text changes notify textListener and, with
 * autoFit, go through refit, which relies on fitWidth and fitHeight. When numberSource is set, it
 * advances animationIndex once per draw.
 */
package ui.widgets;

import app.font.TextWriter;

import app.font.WidthMeasurer;

import game.util.SceneUtil;

import s4.h_2;

public class StyledLabel extends h_2
{
	/** Whether the font scale is refitted to the label's bounds when its text or layout changes. */
	protected boolean autoFit;
	protected float fitScale = 1;
	/** The width of the text glow/stroke effect. */
	protected float glowWidth = 0;
	/** How many pixels the text can range from the exact size of the bounds to be considered a fit. */
	public float fitTolerance = 16;
	
	protected float outlineWidth;
	q2.b_2 tmpColor = new q2.b_2();
	protected q2.b_2 outlineColor;
	protected TextWriter textListener;
	protected WidthMeasurer numberSource;
	
	protected boolean shadowEnabled;
	protected float shadowOffsetX;
	protected float shadowOffsetY;
	protected q2.b_2 shadowColor;
	
	public StyledLabel(CharSequence text, h_2.a_2 style)
	{
		super(text, style);
	}
	
	int animationIndex = 0;
	
	private int nextValue(int index)
	{
		// Without numberSource, the index returns to 0 on every draw.
		return numberSource != null ? numberSource.measure(this, index) : 0;
	}
	
	private void drawEffects(r2.b_2 batch, float parentAlpha)
	{	
		// With no effect enabled, the label draws once through the parent.
		if(outlineWidth > 0 || shadowEnabled || glowWidth != 0)
		{
			h_2.a_2 labelStyle = this.V1();
			r2.c_2 originalFont = labelStyle.a;
			
			// tmpColor saves o() before the passes so it can be handed back to g(); a, its d entry
			// times parentAlpha, is used for every effect pass.
			this.tmpColor.m(this.o());
			float a = this.tmpColor.d * parentAlpha;

			if(shadowEnabled)
			{
				this.g(shadowColor);
				// The label is shifted for the shadow pass and shifted back, so later passes start
				// from the original position.
				this.Y0(shadowOffsetX, shadowOffsetY);
				super.n0(batch, a);
				this.Y0(-shadowOffsetX, -shadowOffsetY);
			}
			
			if(outlineWidth > 0)
			{
				this.g(this.outlineColor);
				float x = this.H0();
				float y = this.J0();
		
				// The outline takes eight passes, four at distance d along the axes and four at
				// (±h, ±h), and then the saved x and y are restored.
				float d = outlineWidth;
				float h = (float)Math.sqrt(d * d);
	
				this.t1(x - d, y);
				super.n0(batch, a);
				this.t1(x + d, y);
				super.n0(batch, a);
				this.t1(x, y + d);
				super.n0(batch, a);
				this.t1(x, y - d);
				super.n0(batch, a);
				this.t1(x + h, y + h);
				super.n0(batch, a);
				this.t1(x + h, y - h);
				super.n0(batch, a);
				this.t1(x - h, y + h);
				super.n0(batch, a);
				this.t1(x - h, y - h);
				super.n0(batch, a);
				
				this.t1(x, y);
			}
			
			if(glowWidth != 0)
			{
				this.g(this.tmpColor);
				float x = this.H0();
				float y = this.J0();
		
				float d = this.glowWidth;
				float h = (float)Math.sqrt(d * d);
	
				this.t1(x - d, y);
				super.n0(batch, a);
				this.t1(x + d, y);
				super.n0(batch, a);
				this.t1(x, y + d);
				super.n0(batch, a);
				this.t1(x, y - d);
				super.n0(batch, a);
				this.t1(x + h, y + h);
				super.n0(batch, a);
				this.t1(x + h, y - h);
				super.n0(batch, a);
				this.t1(x - h, y + h);
				super.n0(batch, a);
				this.t1(x - h, y - h);
				super.n0(batch, a);
				
				this.t1(x, y);
				return;
			}
			
			// The saved colour and the style are re-applied, and the text is drawn once more with
			// parentAlpha on top of the effects.
			this.g(this.tmpColor);
			labelStyle.a = originalFont;
			this.c2(labelStyle);
			super.n0(batch, parentAlpha);
		}
		else super.n0(batch, parentAlpha);
	}
	
	public void setTextListener(TextWriter listener)
	{
		this.textListener = listener;
	}

	@Override
	protected void L1()
	{
		if(autoFit) refit();
	}
	@Override
	public void b2(float scaleX, float scaleY)
	{
		super.b2(scaleX, scaleY);
	}
	@Override
	public void d2(CharSequence text)
	{
		// The listener sees the new text before super.d2 runs; refit runs after it so that it
		// measures the new text.
		if(this.textListener != null) this.textListener.write(this, text);
		
		super.d2(text);
		
		if(autoFit) refit();
	};	
	
	@Override
	public boolean e2(int value)
	{
		// The int goes through d2 so that the listener and autoFit apply to it.
		this.d2(Integer.toString(value));
		return true;
	}

	/** Fits the label's text to fit a width.
	 * @param width Can be 0 to ignore.
	 * @see #fitHeight(float) */
	public StyledLabel fitWidth(float width)
	{
		float xScale = this.T1();
		float textWidth = this.l();
		
		if (width > 0 && textWidth > width)
		{
			// The factor is truncated to hundredths so it only rounds down: a width of 100 over
			// text 300 wide gives 0.333 → 0.33, and 150 over 200 gives 0.75. A width of 0, or text
			// that already fits, leaves the scale alone.
			float newScale = (int)(width / this.l() * 100) * 0.01f;
			a2(xScale * newScale);
		}
		
		return this;
	}
	
	/** Fits the label's text to fit a height.
	 * @param height Can be 0 to ignore.
	 * @see #fitWidth(float) */
	public StyledLabel fitHeight(float height)
	{
		float yScale = this.U1();
		float textHeight = this.w();
		
		if(height > 0 && textHeight > height)
		{
			float newScale = (int)(height / this.w() * 100) * 0.01f;
			a2(yScale * newScale);
		}
		
		return this;
	}
	
	public void refit()
	{
		float width = this.l();
		// Refits only when the text differs from G0() or t0() by more than fitTolerance in either
		// direction. With G0() 100 and a tolerance of 16, text 110 wide is left as is, while 120
		// or 80 triggers a refit. a2(1) runs before fitWidth and fitHeight, which multiply
		// T1()/U1() by their factors.
		boolean fitWidth = width > this.G0() + fitTolerance || width < this.G0() - fitTolerance;
		float height = this.w();
		boolean fitHeight = height > this.t0() + fitTolerance || height < this.t0() - fitTolerance;
		
		if(fitWidth || fitHeight)
		{
			a2(1);
			this.fitWidth(this.G0());
			this.fitHeight(this.t0());
		}
	}
	
	public void invalidateLayout()
	{
		SceneUtil.centerOnStage(this);
	}
	
	@Override
	public void n0(r2.b_2 batch, float parentAlpha)
	{
		// Each draw passes the current index to numberSource and keeps the result.
		this.animationIndex = this.nextValue(this.animationIndex);
		
		float xScale = this.T1();
		float yScale = this.U1();
		// Math.max keeps each value at 0.0001 or above even when A0() or B0() is 0.
		this.b2(Math.max(0.0001f, this.A0() * xScale), Math.max(0.0001f, this.B0() * yScale));

		this.drawEffects(batch, parentAlpha);
		
		this.b2(xScale, yScale);
	}
	
	public void setSizeAndRefit(float width, float height)
	{
		// a2(1) and A1 come first so that refit compares against the new width and height.
		this.a2(1);
		this.A1(width, height);
		this.refit();
	}
	
	public void syncSize()
	{
		this.A1(this.l(), this.w());
	}

	public void setAutoFit(boolean autoFit)
	{
		this.autoFit = autoFit;

		// Enabling autoFit refits at once instead of waiting for the next text or layout change.
		if(autoFit) this.refit();
	}
	public void setGlowWidth(float glowWidth)
	{
		this.glowWidth = glowWidth;
	}
	
	public void setOutline(float outlineWidth, q2.b_2 outlineColor)
	{
		this.setOutlineWidth(outlineWidth);
		this.setOutlineColor(outlineColor);
	}
	public void setOutlineColor(q2.b_2 color)
	{
		this.outlineColor = color;
	}
	public void setOutlineWidth(float width)
	{
		this.outlineWidth = width;
	}
	
	public void setFontColor(q2.b_2 color)
	{
		// Copies the colour into the style's b through m rather than replacing b.
		this.V1().b.m(color);
	}
	
	public void setShadow(float offsetX, float offsetY, q2.b_2 color)
	{
		this.setShadowEnabled(true);
		this.setShadowOffsetX(offsetX);
		this.setShadowOffsetY(offsetY);
		this.setShadowColor(color);
	}
	
	public void setShadowColor(q2.b_2 shadowColor)
	{
		this.shadowColor = shadowColor;
	}

	public void setShadowEnabled(boolean shadowEnabled)
	{
		this.shadowEnabled = shadowEnabled;
	}

	public void setShadowOffsetX(float shadowOffsetX)
	{
		this.shadowOffsetX = shadowOffsetX;
	}

	public void setShadowOffsetY(float shadowOffsetY)
	{
		this.shadowOffsetY = shadowOffsetY;
	}
}
