/*
 * A slider built from a bar and a knob added as children. It keeps position in [0, 1] and getValue
 * maps it onto [min, max]. When trackEnabled is set, the bar's i handler jumps the position. The
 * knob listener starts a drag in i and follows it in j and k through dragTo. Each setPosition
 * moves the knob and, when asked, passes getValue() to changeListener.
 */
package ui.widgets;

import app.callback.Consumer;

import q4.b_2;

import q4.f_2;

import q4.g_2;

public class Slider extends q4.e
{
	public Consumer<Float> changeListener;
	public float min = 0;
	public float max = 1;
	
	protected b_2 bar;
	protected b_2 knob;
	protected float position;
	/** Padding of the bar on the left. */ 
	public float leftInset;
	/** Padding of the bar on the right. */ 
	public float rightInset;
	
	/** Whether the slider is tracking the touch for movement. */
	protected boolean dragging;
	/** Last touch x of the knob drag. */
	protected float dragStartX;
	public boolean trackEnabled;
	private float yOffset;
	
	public Slider(b_2 bar, b_2 knob)
	{
		super();
		
		this.n2(false);
		
		this.bar = bar;
		this.knob = knob;
		
		this.P1(bar);
		this.A1(bar.G0(), bar.t0());
		
		// Each inset defaults to half of knob.G0(), so positions 0 and 1 put the knob at leftInset
		// and at G0() - rightInset.
		this.leftInset = this.rightInset = knob.G0() / 2;
		
		this.P1(knob);
		
		bar.g0(barListener);
		knob.g0(knobListener);
		
		updateKnob();
	}
	
	protected g_2 barListener = new g_2()
	{
		@Override
		public boolean i(f_2 event, float x, float y, int pointer, int button)
		{
			if(!trackEnabled) return false;
			
			float range = getRange();
			if(range > 0)
			{
				dragging = false;
				// Maps x to a fraction of the usable range. For example, leftInset 10 and range
				// 100 put x 60 at 0.5; setPosition clamps values outside the range.
				setPosition((x - leftInset) / range, true);
			}
			
			return true;
		}
	};
	
	protected g_2 knobListener = new g_2()
	{
		@Override
		public boolean i(f_2 event, float x, float y, int pointer, int button)
		{
			// A second start while a drag is active is refused, so one drag owns the knob.
			if(dragging) return false;
			
			dragging = true;
			dragStartX = x;
			
			return true;
		}
		
		@Override
		public void j(f_2 event, float x, float y, int pointer)
		{
			if(!dragging) return;
			dragTo(x);
		}
		
		@Override
		public void k(f_2 event, float x, float y, int pointer, int button)
		{
			if(!dragging) return;
			
			dragging = false;
			dragTo(x);
		}
	};
	
	public float getValue()
	{
		// With the default 0..1 range, position is returned as is; with min 2, max 10 and position
		// 0.25, the result is 4.
		return min == 0 && max == 1 ? position : min + position * (max - min);
	}
	
	public float getRange()
	{
		return G0() - leftInset - rightInset;
	}
	
	protected void dragTo(float x)
	{
		dragStartX = x;
		
		// knob.H0() and leftInset put x on the same scale as getRange(). Past either end the
		// position is pinned to 0 or 1, and the call is skipped when it is already there, so no
		// repeat change fires. With a range of 0 or less, nothing changes.
		x = knob.H0() + x - leftInset;
		if(x < 0)
		{
			if(position != 0) setPosition(0, true);
		}
		else
		{
			float range = getRange();
			if(x > range)
			{
				if(position < 1) setPosition(1, true);
			}
			else if(range > 0) setPosition(x / range, true);
		}		
	}
	
	public void setYOffset(float y)
	{
		// The offset is stored so that updateKnob keeps it on later moves.
		yOffset = y;
		knob.J1(t0() / 2 + y, 1);
	}
	
	/** Updates the slider's position.
	 * @param fire If true, a change event for the position is fired. */
	public void setPosition(float position, boolean fire)
	{
		// The position is clamped to [0, 1] before the knob moves; fire=false updates without
		// notifying.
		if(position < 0) position = 0;
		this.position = position > 1 ? 1 : position;
		updateKnob();
		if(fire) fireChange();		
	}
	
	protected void updateKnob()
	{
		knob.u1(leftInset + (G0() - leftInset - rightInset) * position, t0() / 2 + yOffset, 1);
	}
	
	protected void fireChange()
	{
		if(changeListener != null) changeListener.accept(getValue());
	}
}
