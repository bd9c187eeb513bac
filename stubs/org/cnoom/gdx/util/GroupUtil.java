/*
 * Stand-in for GroupUtil of the small org.cnoom libGDX helper library (org.cnoom.gdx.util), which
 * is not on Maven Central. Written from the game's calls: only the members it uses.
 *
 * addActor adds the actor to the group and lays it out; layout only lays it out. The actor's
 * actorAlign point goes to the group's groupAlign point (group size x align fraction, in the
 * group's coordinates) plus an offset; one align stands for both, none means centre. Two numbers
 * after the actor are the offset; two alignments come with an offset after them. Alignments are
 * read as ActorUtil reads them. An instance works on one group, set by the constructor or setGroup.
 */
package org.cnoom.gdx.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class GroupUtil {
	private Group group;

	public GroupUtil(Group group) {
		this.group = group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	// ---- static, on the given group

	public static void layout(Group group, Actor actor, int align) {
		layout(group, actor, align, align, 0, 0);
	}

	public static void layout(Group group, Actor actor, int align, float offsetX, float offsetY) {
		layout(group, actor, align, align, offsetX, offsetY);
	}

	public static void layout(Group group, Actor actor, int groupAlign, int actorAlign, float offsetX, float offsetY) {
		actor.setPosition(group.getWidth() * ActorUtil.fractionX(groupAlign) + offsetX,
				group.getHeight() * ActorUtil.fractionY(groupAlign) + offsetY, actorAlign);
	}

	public static void addActor(Group group, Actor actor) {
		addActor(group, actor, Align.center, Align.center, 0, 0);
	}

	public static void addActor(Group group, Actor actor, int align) {
		addActor(group, actor, align, align, 0, 0);
	}

	public static void addActor(Group group, Actor actor, int offsetX, int offsetY) {
		addActor(group, actor, (float) offsetX, (float) offsetY);
	}

	public static void addActor(Group group, Actor actor, float offsetX, float offsetY) {
		addActor(group, actor, Align.center, Align.center, offsetX, offsetY);
	}

	public static void addActor(Group group, Actor actor, int align, float offsetX, float offsetY) {
		addActor(group, actor, align, align, offsetX, offsetY);
	}

	public static void addActor(Group group, Actor actor, int groupAlign, int actorAlign, float offsetX, float offsetY) {
		group.addActor(actor);
		layout(group, actor, groupAlign, actorAlign, offsetX, offsetY);
	}

	/**
	 * The group takes the actor's size, and the actor covers it.
	 */
	public static void addActorAndSize(Group group, Actor actor) {
		group.setSize(actor.getWidth(), actor.getHeight());
		addActor(group, actor);
	}

	/**
	 * Adds the actors in order, without moving them.
	 */
	public static void addActors(Group group, Actor... actors) {
		for (Actor actor : actors) {
			group.addActor(actor);
		}
	}

	// ---- instance, on this util's group

	public void addActor(Actor actor) {
		addActor(group, actor);
	}

	public void addActor(Actor actor, int align) {
		addActor(group, actor, align);
	}

	public void addActor(Actor actor, int offsetX, int offsetY) {
		addActor(group, actor, offsetX, offsetY);
	}

	public void addActor(Actor actor, float offsetX, float offsetY) {
		addActor(group, actor, offsetX, offsetY);
	}

	public void addActor(Actor actor, int align, float offsetX, float offsetY) {
		addActor(group, actor, align, offsetX, offsetY);
	}

	public void addActor(Actor actor, int groupAlign, int actorAlign, float offsetX, float offsetY) {
		addActor(group, actor, groupAlign, actorAlign, offsetX, offsetY);
	}

	public void addActorAndSize(Actor actor) {
		addActorAndSize(group, actor);
	}

	public void layout(Actor actor, int align, float offsetX, float offsetY) {
		layout(group, actor, align, offsetX, offsetY);
	}
}
