/*
 * Group that lays out its visible children in a row from an anchor point, re-running the layout
 * from act every half second. Hidden children are skipped and take no space.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/** 用来对齐放置按钮群的区域 */
public class BtnZone extends Group {
	/** 累计时间，每 0.5 秒重排一次 */
	private float dt;
	
	private final int align;
	
	/** x锚点位置 */
	private final float sx;
	
	/** y锚点位置 */
	private final float sy;
	
	/** 间隔 */
	private final float intervalWidth;

	public BtnZone(float sx, float sy, float intervalWidth, int align) {
		this.setTransform(false);
		this.sx = sx;
		this.sy = sy;
		this.intervalWidth = intervalWidth;
		this.align = align;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		dt += delta;
		if (dt < 0.5f) {
			return;
		}
		dt = 0;
		btnZoneUpdate();
	}

	/** 按钮重排 */
	public void btnZoneUpdate() {
		float x = this.sx;
		for (Actor a : this.getChildren()) {
			if (!a.isVisible()) {
				continue;
			}
			a.setPosition(x, this.sy, align);
			// With right alignment the row grows leftward, so the next anchor is this child's left
			// edge minus the interval; otherwise it is the right edge plus the interval.
			float t = Align.isRight(align) ? a.getX() : a.getRight();
			x = t + intervalWidth * (Align.isRight(align) ? -1 : 1);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Actor> T getBtn(Class<T> clazz) {
		for (Actor a : this.getChildren()) {
			if (clazz.isInstance(a)) {
				return (T) a;
			}
		}
		return null;
	}
}
