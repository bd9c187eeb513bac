package ui.widgets;

import app.callback.Consumer;

import game.util.SceneUtil;

import input.ActorClickListener;

public class RepeatButton extends DebugGroup
{
	protected float cooldown;

	protected Consumer<q4.b_2> listener;
	public q4.b_2 target;

	public float interval = 0.16f;
	protected boolean enabled = true;

	public RepeatButton()
	{
		super();

		this.n2(false);

		this.g0(new ActorClickListener()
		{
			@Override
			public void clicked(q4.b_2 event)
			{
				// clicks are ignored until the interval has passed
				if (cooldown > 0) return;

				// Cooldown is set before the listener runs, so a click raised from inside the
				// listener is dropped.
				cooldown = interval;
				if (listener != null) listener.accept(event);
			}
		});
	}

	@Override
	public void d0(float delta)
	{
		super.d0(delta);

		// Cooldown may end slightly below zero; any value at or below zero lets the next click
		// through.
		if (cooldown > 0) cooldown -= delta;
	}

	@Override
	public void n0(r2.b_2 batch, float parentAlpha)
	{
		// The debug flag is recomputed on every pass from enabled and R0(), so setting it by hand
		// does not last.
		if (this.enabled && !this.R0()) this.debug = true;
		else if (this.debug) this.debug = false;

		super.n0(batch, parentAlpha);
	}

	public RepeatButton addTarget(q4.b_2 target)
	{
		this.P1(target);
		SceneUtil.disableTouch(target);
		SceneUtil.setOriginCenter(target, this);
		return this;
	}

	public Consumer<q4.b_2> getListener()
	{
		return listener;
	}

	public void setListener(Consumer<q4.b_2> listener)
	{
		this.listener = listener;
	}

	public RepeatButton setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public RepeatButton(q4.b_2 target)
	{
		this();

		this.target = target;
		this.P1(target);
		this.A1(this.target.G0(), this.target.t0());
		this.p1(1);

		// disable target input events so we can listen on the button itself.
		SceneUtil.disableTouch(target);
	}
}
