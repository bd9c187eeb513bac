/*
 * Draws an animated skeleton as a scene actor, placing it at the actor's position plus a fixed
 * offset and an anchor point that setAnchor derives from an alignment code and the actor's current
 * size. The constructor measures the skeleton bounds, sizes the actor to them and sets the offset
 * to the negated bounds origin, so the bounds start at the actor's corner. Each draw tints the
 * skeleton with the actor's color and alpha, renders it with either the given batch or innerGroup,
 * and then restores the skeleton color. Rotation always goes to the root bone, and scale does too
 * when followCamera is set.
 */
package app.spine;

import com.badlogic.gdx.math.Matrix4;

import gfx.BlendMode;

import math.Vector2;

import app.graphics.Color2;

import scene.Actor;

import render.Batch;

import app.ads2.FloatArrayList;

import skeleton.Animation;
import skeleton.AnimationState;
import skeleton.Skeleton;
import skeleton.SkeletonRenderer;
import skeleton.Skin;

/**
 * 基于锚点位置渲染
 */
public class AnchoredSprite extends ModelHolder {

	/** 同步骨骼原点和尺寸的组件 */
	public Actor parent;
	
	/** 不为空时改用该批处理器渲染 */
	public Batch innerGroup;
	/** 渲染时临时替换的混合模式 */
	public BlendMode blend;

	/** 骨骼的偏移位置 */
	private final Vector2 benchmark = new Vector2();

	/** 缩放是否同步到根骨骼 */
	private boolean followCamera;

	/** 锚点对齐方式 */
	private int alignment = 12;
	/**
	 * Offset from the actor position to the skeleton origin, set by setAnchor from the alignment
	 * code and the current width and height.
	 */
	private final Vector2 anchor = new Vector2();

	/** 每帧重新计算骨骼包围盒 */
	public boolean autoUpdate = false;
	/** 是否沿用外部批处理器的位置、颜色和混合模式 */
	public boolean sizeToParent = true;

	/** 骨骼定位中心 */
	private final Vector2 center = new Vector2();
	/** 骨骼包围盒尺寸 */
	private final Vector2 size = new Vector2();
	/**
	 * Scratch list passed to getBounds; it is static, so every instance shares it.
	 */
	private final static FloatArrayList tmpVector = new FloatArrayList();

	public AnchoredSprite(SkeletonRenderer painter, Skeleton camera, AnimationState scene) {
		super(painter, camera, scene);
		camera.updateCache();
		updateCamera();
		// The actor takes the measured size, which updateCamera has already clamped to at least 1
		// on each axis.
		setSize(size.x, size.y);
		// Negating the bounds origin shifts the skeleton so its bounding box starts at the actor
		// position; setAnchor with center true later zeroes this offset.
		benchmark.set(-center.x, -center.y);
	}

	/**
	 * 是否匹配矩阵值
	 */
	public static boolean matricesEqual(Matrix4 _m1, Matrix4 _m2) {
		// Compares every element with exact float equality and reads _m2 using _m1's array length.
		for (int i = 0; i < _m1.val.length; i++) {
			if (_m1.val[i] != _m2.val[i]) return false;
		}
		return true;
	}

	/**
	 * 同步矩阵
	 */
	public static void syncTransform(Batch toBatch, Batch fromBatch) {
		// Both matrices are copied only when either one differs, so an inner batch whose matrices
		// already match is left untouched.
		if (!matricesEqual(toBatch.getProjection(), fromBatch.getProjection())
				|| !matricesEqual(toBatch.getTransform(), fromBatch.getTransform())) {
			toBatch.setProjection(fromBatch.getProjection());
			toBatch.setTransform(fromBatch.getTransform());
		}
	}

	@Override
	protected void layout() {
		// Recomputes the anchor from the current size using the stored alignment, and keeps the
		// bounds offset.
		setAnchor(alignment, false);
	}

	/**
	 * 获取骨骼数据中指定索引动画的时长
	 */
	public float getItemValue(int index) {
		// The index is into the skeleton data's animation list, not a track.
		return ((Animation) getCamera().getData().getAnimations().get(index)).getDuration();
	}

	/**
	 * 获取指定轨道当前动画的时长
	 */
	public float getValueAt(int index) {
		// Returns 0 when the track has no current entry or the entry has no animation.
		if (getScene().getCurrent(index) == null) {
			return 0f;
		}
		Animation curr = getScene().getCurrent(index).getAnimation();
		if (curr == null) {
			return 0f;
		}
		return curr.getDuration();
	}

	/**
	 * 在轨道0上播放指定索引的动画
	 */
	public void setItemIndex(int index, boolean loop) {
		getScene().setAnimation(0, (Animation) getCamera().getData().getAnimations().get(index), loop);
		// Updating by 0 and then applying poses the skeleton at the new animation's start at once,
		// without advancing time.
		scene.update(0);
		scene.apply(getCamera());
	}

	/**
	 * 在轨道0上播放指定名称的动画
	 */
	public void setItemName(String name, boolean loop) {
		getScene().setAnimation(0, name, loop);
		scene.update(0);
		scene.apply(getCamera());
	}

	/**
	 * 设定组件锚点
	 */
	public void setAnchor(int anchor, boolean center) {
		// With center true the bounds offset is dropped, so the skeleton origin sits directly on
		// the anchor.
		if (center) this.benchmark.set(0, 0);
		this.alignment = anchor;
		// Each code picks a point on the actor's box; for example, with width 100 and height 40,
		// code 2 gives (50, 40) and code 20 gives (100, 0). Any other code is still stored in
		// alignment but leaves the anchor unchanged.
		switch (anchor) {
		case 1:
			this.anchor.set(getWidth() / 2, getHeight() / 2);
			return;
		case 2:
			this.anchor.set(getWidth() / 2, getHeight());
			return;
		case 8:
			this.anchor.set(0, getHeight() / 2);
			return;
		case 16:
			this.anchor.set(getWidth(), getHeight() / 2);
			return;
		case 10:
			this.anchor.set(0, getHeight());
			return;
		case 18:
			this.anchor.set(getWidth(), getHeight());
			return;
		case 4:
			this.anchor.set(getWidth() / 2, 0);
			return;
		case 20:
			this.anchor.set(getWidth(), 0);
			return;
		case 12:
			this.anchor.set(0, 0);
			return;
		}
	}

	/** 设定缩放是否同步到根骨骼 */
	public void setFollowCamera(boolean followCamera) {
		this.followCamera = followCamera;
	}

	/** 按索引切换皮肤 */
	public void setFrameIndex(int index) {
		// The index is clamped into the skin list, so -3 selects the first skin and a too-large
		// index selects the last.
		if (index < 0) index = 0;
		int skinCount = getCamera().getData().getSkins().size;
		if (index >= skinCount) index = skinCount - 1;
		Skin frame = (Skin) getCamera().getData().getSkins().get(index);
		getCamera().setSkin(frame);
	}

	/**
	 * 推进动画并应用到骨骼
	 */
	public void setScale(float scale) {
		// Advances only the animation state; unlike act, it does not run the actor's own act.
		scene.update(scale);
		scene.apply(getCamera());
	}

	@Override
	protected void updatePosition() {
		// Uses the same formula as draw, which sets the position again on every frame.
		getCamera().setPosition(getX() + benchmark.x + anchor.x, getY() + benchmark.y + anchor.y);
	}

	public void updateCamera() {
		getCamera().getBounds(center, size, tmpVector);

		// Clamping to at least 1 keeps the actor size positive when the bounds are empty or flat.
		if (size.x <= 0) size.x = 1;
		if (size.y <= 0) size.y = 1;

		// The parent actor's origin and size follow the bounds only when a parent is set.
		if (parent != null) {
			parent.setOrigin(center.x, center.y);
			parent.setSize(size.x, size.y);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// With autoUpdate, the bounds are measured each frame after the animation has been
		// applied.
		if (autoUpdate) updateCamera();
	}

	private final Color2 savedTransform = new Color2();

	@Override
	public void draw(Batch batch, float parentAlpha) {

		final Skeleton s = getCamera();
		// The skeleton color is saved because it is multiplied below; without the restore at the
		// end the tint would compound, so a parentAlpha of 0.5 would become 0.25 on the next draw.
		savedTransform.set(s.getColor());

		// 按组件位置、偏移和锚点放置骨骼
		s.setPosition(getX() + benchmark.x + anchor.x, getY() + benchmark.y + anchor.y);
		s.updateCache();

		// 叠加组件颜色与透明度
		s.getColor().a *= parentAlpha;
		// Alpha is scaled by parentAlpha first, and then all channels are multiplied by the actor
		// color.
		s.setColor(s.getColor().mul(getColor()));

		if (innerGroup != null) {

			// The outer batch is ended before innerGroup begins and is restarted afterwards, so
			// only one of them draws at a time.
			batch.end();

			syncTransform(innerGroup, batch);

			// In this mode innerGroup copies the outer batch's position, color and blend mode, and
			// the blend field is ignored.
			if (sizeToParent) {
				innerGroup.setPosition(batch.getX(), batch.getY());
				innerGroup.setColor(batch.getColor());
				if (innerGroup.getBlend() != batch.getBlend()) {
					innerGroup.setBlend(batch.getBlend());
				}
				innerGroup.begin();
				getPainter().draw(innerGroup, s);
				innerGroup.end();
			}
			else {
				// The inner batch's own blend mode is put back after drawing whenever the blend
				// field overrode it.
				final BlendMode blend = innerGroup.getBlend();
				if (this.blend != null) {
					innerGroup.setBlend(this.blend);
				}
				innerGroup.begin();
				getPainter().draw(innerGroup, s);
				innerGroup.end();
				if (this.blend != null) {
					innerGroup.setBlend(blend);
				}
			}
			batch.begin();
		} else {
			// The outer batch's blend mode is swapped for the blend field only during this draw.
			final BlendMode blend = batch.getBlend();
			if (this.blend != null) {
				batch.setBlend(this.blend);
			}
			getPainter().draw(batch, s);
			if (this.blend != null) {
				batch.setBlend(blend);
			}
		}

		s.getColor().set(savedTransform);
	}

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);
		// The root bone rotation always follows the actor, whatever followCamera is.
		getCamera().getRootBone().setRotation(getRotation());
	}

	@Override
	public void setUniformScale(float scale) {
		// Goes through the two-argument setScale, so the root bone follows as well when
		// followCamera is set.
		setScale(scale, scale);
	}

	/**
	 * 同步缩放到根骨骼
	 */
	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		if (this.followCamera) getCamera().getRootBone().setScale(scaleX, scaleY);
	}

	@Override
	public void setScaleY(float scaleY) {
		super.setScaleY(scaleY);
		// Passes the actor's resulting scale Y to the root bone.
		if (this.followCamera) getCamera().getRootBone().setScaleY(getScaleY());
	}

}
