/*
 * Extends the skeleton actor so that the actor's size matches the skeleton's bounding box, and the
 * skeleton is drawn at the actor position plus a root offset and an alignment offset. The
 * constructor measures the bounds, sizes the actor to them and sets the root offset so the box's
 * corner lands on the actor's position. sizeChanged and positionChanged keep the offsets and the
 * skeleton position in step. draw tints the skeleton with the actor color, can render through a
 * separate batch or a custom shader, and restores the skeleton color afterwards. Rotation, and
 * optionally scale, are forwarded to the root bone.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FloatArray;

public class SkeletonActorExtend extends SkeletonActor {

	/**
	 * Scratch buffer for getBounds, shared by every instance.
	 */
	private static final FloatArray FLOAT_ARRAY = new FloatArray();
	/**
	 * Starts as the negated bounds offset. A bounds offset of (-50, 0) gives (50, 0), so with the
	 * actor at (10, 10) the root sits at (60, 10) and the box's left edge at 10.
	 */
	private final Vector2 rootPosOffset = new Vector2();
	/**
	 * Derived from the alignment and the current size by setRootPosAlignment; it is never set
	 * directly.
	 */
	private final Vector2 alignOffset = new Vector2();
	private int rootPosAlignment = Align.bottomLeft;
	private boolean isScaleEffectRootBone;

	public Actor boundActor;
	public ShaderProgram customShader;
	public boolean isUpdateBoundSize = false;

//	关闭后selfBatch不再同步父batch的混合模式、颜色和着色器，改用customShader
	public boolean isNeedUpdateSelfBatchByParentBatch = true;

	public Batch selfBatch;
	private final Vector2 boundOffset = new Vector2();
	private final Vector2 boundSize = new Vector2();
	private final Color colorCache = new Color();

	public SkeletonActorExtend (SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
		super(renderer, skeleton, state);
		skeleton.updateWorldTransform();
		updateBoundSize();
		setSize(boundSize.x, boundSize.y);
		rootPosOffset.set(-boundOffset.x, -boundOffset.y);
	}

	public static boolean matrixSame (Matrix4 m1, Matrix4 m2) {
		for (int i = 0; i < m1.val.length; i++) {
			if (m1.val[i] != m2.val[i]) return false;
		}
		return true;
	}

	/**
	 * Copies both matrices from otherB only when either one differs, so frames where nothing
	 * changed skip resetting selfBatch.
	 */
	public static void updateBatchSame (Batch b, Batch otherB) {
		if (!matrixSame(b.getProjectionMatrix(), otherB.getProjectionMatrix())
			|| !matrixSame(b.getTransformMatrix(), otherB.getTransformMatrix())) {
			b.setProjectionMatrix(otherB.getProjectionMatrix());
			b.setTransformMatrix(otherB.getTransformMatrix());
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		if(isUpdateBoundSize){
			updateBoundSize();
		}
	}

	public Actor createBoundActor () {
		if (boundActor == null) boundActor = new Actor();
		isUpdateBoundSize = true;
		// The bound actor joins this actor's parent so both share coordinates; when there is no
		// parent, the bound actor is left unparented.
		if (boundActor.getParent() != getParent() && getParent() != null) getParent().addActor(boundActor);

		updateBoundSize();

		return boundActor;
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		Skeleton skeleton = getSkeleton();
		// The color is saved so the alpha and actor-color tint applied below affect only this
		// draw; it is restored at the end.
		colorCache.set(skeleton.getColor());
		skeleton.setPosition(getX() + rootPosOffset.x + alignOffset.x, getY() + rootPosOffset.y + alignOffset.y);
		skeleton.updateWorldTransform();
		skeleton.getColor().a *= parentAlpha;
		skeleton.setColor(skeleton.getColor().mul(getColor()));

		if (selfBatch != null) {
			// Ending the parent batch flushes its pending sprites before selfBatch draws, which
			// keeps the draw order. The parent batch is begun again so the caller gets a drawing
			// batch back.
			batch.end();
			updateBatchSame(selfBatch, batch);
			if (isNeedUpdateSelfBatchByParentBatch) {
				selfBatch.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
				selfBatch.setColor(batch.getColor());
				if (selfBatch.getShader() != batch.getShader()) {
					selfBatch.setShader(batch.getShader());
				}
				selfBatch.begin();
				getRenderer().draw(selfBatch, skeleton);
				selfBatch.end();
			} else {
				// The previous shader is kept so the custom shader is swapped in only for this
				// skeleton.
				ShaderProgram shader = selfBatch.getShader();
				if (customShader != null) selfBatch.setShader(customShader);
				selfBatch.begin();
				getRenderer().draw(selfBatch, skeleton);
				selfBatch.end();
				if (customShader != null) selfBatch.setShader(shader);
			}
			batch.begin();
		} else {
			ShaderProgram shader = batch.getShader();
			if (customShader != null) batch.setShader(customShader);
			getRenderer().draw(batch, skeleton);
			if (customShader != null) batch.setShader(shader);
		}

		skeleton.getColor().set(colorCache);
	}

	public float getAnimationDelay (int index) {
		return getSkeleton().getData().getAnimations().get(index).getDuration();
	}

	public Vector2 getBoundOffset () {
		return boundOffset;
	}

	public Vector2 getBoundSize () {
		return boundSize;
	}

	public float getCurrentAnimationDelay (int track) {
		AnimationState.TrackEntry entry = getAnimationState().getCurrent(track);
		// Returns 0 when nothing plays on the track.
		if (entry == null) return 0;
		Animation animation = entry.getAnimation();

		if (animation == null) return 0;
		return animation.getDuration();
	}

	public int getRootPosAlignment () {
		return rootPosAlignment;
	}

	public Vector2 getRootPosOffset () {
		return rootPosOffset;
	}

	public boolean isScaleEffectRootBone () {
		return isScaleEffectRootBone;
	}

	public void playAnimation (String name, boolean loop) {
		getAnimationState().setAnimation(0, name, loop);
        // Updating by zero and applying poses the skeleton in the new animation at once, rather
        // than on the next act.
        state.update(0);
        state.apply(getSkeleton());
	}

	@Override
	protected void positionChanged () {
		getSkeleton().setPosition(getX() + rootPosOffset.x + alignOffset.x, getY() + rootPosOffset.y + alignOffset.y);
	}

	public void removeBoundActor () {
		if (boundActor != null) {
			boundActor.remove();
			boundActor = null;
		}
		isUpdateBoundSize = false;
	}

	public void setRootPosAlignment (int rootPosAlignment, boolean resetRootPosOffset) {
		if (resetRootPosOffset) {
			rootPosOffset.set(0, 0);
		}
		this.rootPosAlignment = rootPosAlignment;
		// Offsets the root by the alignment point of the actor's box. For example, center with
		// size 100x200 gives (50, 100). Alignments not listed leave the previous offset in place.
		switch (rootPosAlignment) {
		case Align.bottomLeft:
			alignOffset.set(0, 0);
			break;
		case Align.bottomRight:
			alignOffset.set(getWidth(), 0);
			break;
		case Align.left:
			alignOffset.set(0, getHeight() / 2);
			break;
		case Align.right:
			alignOffset.set(getWidth(), getHeight() / 2);
			break;
		case Align.top:
			alignOffset.set(getWidth() / 2, getHeight());
			break;
		case Align.bottom:
			alignOffset.set(getWidth() / 2, 0);
			break;
		case Align.topLeft:
			alignOffset.set(0, getHeight());
			break;
		case Align.topRight:
			alignOffset.set(getWidth(), getHeight());
			break;
		case Align.center:
			alignOffset.set(getWidth() / 2, getHeight() / 2);
			break;
		}
	}

	public void setRootPosOffset (float x, float y) {
		rootPosOffset.set(x, y);
	}

	@Override
	public void setRotation (float degrees) {
		super.setRotation(degrees);
		// Rotation always reaches the root bone, whereas scale does so only when
		// isScaleEffectRootBone is set.
		getSkeleton().getRootBone().setRotation(getRotation());
	}

	@Override
	public void setScale (float pX, float pY) {
		super.setScale(pX, pY);
		if (isScaleEffectRootBone) {
			getSkeleton().getRootBone().setScale(pX, pY);
		}
	}

	public void setScaleEffectRootBone (boolean scaleEffectRootBone) {
		isScaleEffectRootBone = scaleEffectRootBone;
	}

	@Override
	public void setScaleX (float pX) {
		super.setScaleX(pX);
		if (isScaleEffectRootBone) {
			getSkeleton().getRootBone().setScaleX(getScaleX());
		}
	}

	@Override
	public void setScaleY (float pY) {
		super.setScaleY(pY);
		if (isScaleEffectRootBone) {
			getSkeleton().getRootBone().setScaleY(getScaleY());
		}
	}

	public void setSkin (int index) {
		// Out-of-range indices are clamped: -3 becomes 0, and 5 with three skins becomes 2.
		if (index < 0) {
			index = 0;
		}
		int length = getSkeleton().getData().getSkins().size;
		if (index >= length) {
			index = length - 1;
		}
		Skin skin = getSkeleton().getData().getSkins().get(index);
		getSkeleton().setSkin(skin);
	}

	@Override
	protected void sizeChanged () {
		// Recomputes the alignment offset for the new size but keeps the root offset.
		setRootPosAlignment(rootPosAlignment, false);
	}

	/**
	 * Advances and applies the animation like act does, but without running the actor's actions.
	 */
	public void skeletonUpdate (float delta) {
		state.update(delta);
		state.apply(getSkeleton());
	}

	public void updateBoundSize () {
		getSkeleton().getBounds(boundOffset, boundSize, FLOAT_ARRAY);

		// A skeleton with no visible area gets a size of 1, so sizes derived from it stay
		// positive.
		if (boundSize.x <= 0) boundSize.x = 1;
		if (boundSize.y <= 0) boundSize.y = 1;
		if (boundActor != null) {
			boundActor.setPosition(boundOffset.x, boundOffset.y);
			boundActor.setSize(boundSize.x, boundSize.y);
		}
	}

    public float getAnimationDelay(String name){
        return getSkeleton().getData().findAnimation(name).getDuration();
    }

    @Override
    public void setScale(float scale){
        // Goes through the two-argument overload, so the root-bone scaling flag applies here too.
        setScale(scale, scale);
    }

    public void playAnimation(int index, boolean loop){
        getAnimationState().setAnimation(0, getSkeleton().getData().getAnimations().get(index), loop);
        state.update(0);
        state.apply(getSkeleton());
    }
}
