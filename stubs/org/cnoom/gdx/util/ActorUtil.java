/*
 * Stand-in for ActorUtil of the small org.cnoom libGDX helper library (org.cnoom.gdx.util), which
 * is not on Maven Central. Written from the game's calls: only the members it uses.
 *
 * align places an actor so that its actorAlign point lands on the reference's refAlign point plus
 * an offset. The reference is the actor's parent (the forms without a reference actor), a sibling,
 * or the parent itself; any other reference is mapped through the shared root. Alignments follow
 * com.badlogic.gdx.utils.Align, with Actor.setPosition(x, y, align)'s reading of the bits (right
 * before left, top before bottom, neither means centre), so any int is accepted.
 */
package org.cnoom.gdx.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ActorUtil {
	private static final Vector2 tmp = new Vector2();

	static float fractionX(int align) {
		if ((align & Align.right) != 0) return 1f;
		if ((align & Align.left) != 0) return 0f;
		return 0.5f;
	}

	static float fractionY(int align) {
		if ((align & Align.top) != 0) return 1f;
		if ((align & Align.bottom) != 0) return 0f;
		return 0.5f;
	}

	// ---- align to the parent

	public static void align(Actor actor, int align) {
		align(actor, align, align, 0, 0);
	}

	public static void align(Actor actor, int actorAlign, int parentAlign) {
		align(actor, actorAlign, parentAlign, 0, 0);
	}

	public static void align(Actor actor, int align, float offsetX, float offsetY) {
		align(actor, align, align, offsetX, offsetY);
	}

	public static void align(Actor actor, int actorAlign, int parentAlign, float offsetX, float offsetY) {
		Group parent = actor.getParent();
		actor.setPosition(parent.getWidth() * fractionX(parentAlign) + offsetX,
				parent.getHeight() * fractionY(parentAlign) + offsetY, actorAlign);
	}

	// ---- align to a reference actor

	public static void align(Actor actor, Actor ref) {
		align(actor, ref, Align.center, Align.center, 0, 0);
	}

	public static void align(Actor actor, Actor ref, int align) {
		align(actor, ref, align, align, 0, 0);
	}

	public static void align(Actor actor, Actor ref, int actorAlign, int refAlign) {
		align(actor, ref, actorAlign, refAlign, 0, 0);
	}

	public static void align(Actor actor, Actor ref, float offsetX, float offsetY) {
		align(actor, ref, Align.center, Align.center, offsetX, offsetY);
	}

	public static void align(Actor actor, Actor ref, int align, float offsetX, float offsetY) {
		align(actor, ref, align, align, offsetX, offsetY);
	}

	public static void align(Actor actor, Actor ref, int actorAlign, int refAlign, float offsetX, float offsetY) {
		Group parent = actor.getParent();
		if (parent == ref) {
			tmp.set(ref.getWidth() * fractionX(refAlign), ref.getHeight() * fractionY(refAlign));
		} else if (parent == null || parent == ref.getParent()) {
			tmp.set(ref.getX(refAlign), ref.getY(refAlign));
		} else {
			tmp.set(ref.getWidth() * fractionX(refAlign), ref.getHeight() * fractionY(refAlign));
			parent.stageToLocalCoordinates(ref.localToStageCoordinates(tmp));
		}
		actor.setPosition(tmp.x + offsetX, tmp.y + offsetY, actorAlign);
	}

	/**
	 * The actor's align point in its own coordinates, as a new vector.
	 */
	public static Vector2 getSelfPos(Actor actor, int align) {
		return new Vector2(actor.getWidth() * fractionX(align), actor.getHeight() * fractionY(align));
	}

	// ---- resizing, keeping the aspect ratio

	public static void resizeByHeight(Actor actor, float height) {
		actor.setSize(actor.getWidth() * height / actor.getHeight(), height);
	}

	public static void resizeByWidth(Actor actor, float width) {
		actor.setSize(width, actor.getHeight() * width / actor.getWidth());
	}

	/**
	 * Fits the actor inside width x height.
	 */
	public static void resizeByWidthOrHeight(Actor actor, float width, float height) {
		float scale = Math.min(width / actor.getWidth(), height / actor.getHeight());
		actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
	}

	public static void resizeByScale(Actor actor, float scale) {
		actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
	}

	/**
	 * The actor's align point stays where it was.
	 */
	public static void resizeByScale(Actor actor, float scale, int align) {
		float x = actor.getX(align);
		float y = actor.getY(align);
		resizeByScale(actor, scale);
		actor.setPosition(x, y, align);
	}

	/**
	 * Gives the actor the reference's size.
	 */
	public static void reSizeByReference(Actor actor, Actor ref) {
		actor.setSize(ref.getWidth(), ref.getHeight());
	}
}
