package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.DU;

/**
 * Draws its region cut to percent: from the left for Horizon, from the bottom for Vertical.
 * setPercent(p, true) shows p at once; otherwise the bar moves to p, starting animationDelay
 * seconds later, at a full bar per second.
 */
public class HpBar extends Actor {
	public enum BarType {
		Horizon, Vertical
	}

	/** Share of a full bar the shown percent moves per second. */
	static final float SPEED = 1f;

	protected TextureRegion region;
	protected BarType barType;
	/** The percent drawn now, 0 to 1. */
	protected float percent;
	protected float targetPercent;
	protected float animationDelay;
	protected float delayLeft;

	public HpBar(TextureRegion region, BarType barType) {
		this.region = region;
		this.barType = barType;
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	public float getPercent() {
		return percent;
	}

	public void setAnimationDelay(float animationDelay) {
		this.animationDelay = animationDelay;
	}

	public void setPercent(float percent) {
		setPercent(percent, false);
	}

	/**
	 * @param isImmediately true shows the new percent at once, false animates to it
	 */
	public void setPercent(float percent, boolean isImmediately) {
		targetPercent = MathUtils.clamp(percent, 0f, 1f);
		if (isImmediately) {
			this.percent = targetPercent;
		} else {
			delayLeft = animationDelay;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (percent == targetPercent) {
			return;
		}
		if (delayLeft > 0) {
			delayLeft -= delta;
			return;
		}
		float step = SPEED * delta;
		if (Math.abs(targetPercent - percent) <= step) {
			percent = targetPercent;
		} else {
			percent += percent < targetPercent ? step : -step;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (percent <= 0) {
			return;
		}
		if (barType == BarType.Horizon) {
			DU.drawRegionPart(batch, parentAlpha, region, this, getX(), getY(), getWidth() * percent, getHeight(),
					region.getRegionX(), region.getRegionY(), (int) (region.getRegionWidth() * percent),
					region.getRegionHeight());
		} else {
			DU.drawRegionTinted(batch, parentAlpha, region, this, getX(), getY(), getWidth(), getHeight(), percent);
		}
	}
}
