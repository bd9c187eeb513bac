package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.util.U;

import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.utils.Align;

public class Btn extends GrayGroup
{
	protected float cooldown;

	protected CallBackObj<Actor> clickCall;
	public Actor target;

	public float interval = 0.16f;
	protected boolean enabled = true;

	public Btn()
	{
		super();

		this.setTransform(false);

		this.addListener(new BtnClickGray()
		{
			@Override
			public void clicked(Actor actor)
			{
				// clicks are ignored until the interval has passed
				if (cooldown > 0) return;

				// Cooldown is set before the listener runs, so a click raised from inside the
				// listener is dropped.
				cooldown = interval;
				if (clickCall != null) clickCall.call(actor);
			}
		});
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		// Cooldown may end slightly below zero; any value at or below zero lets the next click
		// through.
		if (cooldown > 0) cooldown -= delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// isGray is recomputed on every pass from enabled and isTouchable(), so setting it by hand
		// does not last.
		if (this.enabled && !this.isTouchable()) this.isGray = true;
		else if (this.isGray) this.isGray = false;

		super.draw(batch, parentAlpha);
	}

	public Btn addCenter(Actor target)
	{
		this.addActor(target);
		U.disTouch(target);
		U.centerBy(target, this);
		return this;
	}

	public CallBackObj<Actor> getClickCall()
	{
		return clickCall;
	}

	public void setClick(CallBackObj<Actor> clickCall)
	{
		this.clickCall = clickCall;
	}

	public Btn setDisableShowGray(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	public Btn(Actor target)
	{
		this();

		this.target = target;
		this.addActor(target);
		this.setSize(this.target.getWidth(), this.target.getHeight());
		this.setOrigin(Align.center);

		// disable target input events so we can listen on the button itself.
		U.disTouch(target);
	}
}
