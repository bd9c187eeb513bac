/*
 * Draws textures and regions tinted by an actor's color or a given color, with alpha scaled by
 * alphaScale, and puts the batch color back after each draw. Every tinted method writes into one
 * shared static Color, so these calls belong on a single thread. drawBlendOn switches the batch to
 * additive blending and saves the previous state in static fields that drawBlendOff restores.
 * drawRegionTinted shows only the bottom part of a region for a progress fraction.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class DU {
	
	/**
	 * Source blend factor saved by drawBlendOn for drawBlendOff to restore.
	 */
	static int savedSrcBlend;
	
	/**
	 * Destination blend factor saved by drawBlendOn for drawBlendOff to restore.
	 */
	static int savedDstBlend;
	
	/**
	 * Holds whether blending was enabled before drawBlendOn.
	 */
	static boolean savedBlendingEnabled;
	
	/**
	 * Scratch color reused by every tinted draw, so no Color is allocated per call; its value
	 * means nothing between calls.
	 */
	private static final Color tempColor = new Color();

	public static void drawBlendOff(Batch batch) {
		// Turns blending off only if it was off before drawBlendOn.
		if (!savedBlendingEnabled) {
			batch.disableBlending();
		}
		// Puts back the factors saved by the matching drawBlendOn.
		batch.setBlendFunction( savedSrcBlend, savedDstBlend );
	}

	/**
	 * Saves the current blend state for drawBlendOff. Calls must pair one to one, since a nested
	 * drawBlendOn overwrites the saved state.
	 */
	public static void drawBlendOn(Batch batch) {
		// The current blend state is read before anything changes, so drawBlendOff can return to
		// it.
		savedBlendingEnabled = batch.isBlendingEnabled();
		savedSrcBlend = batch.getBlendSrcFunc();
		savedDstBlend = batch.getBlendDstFunc();
		
		if ( !savedBlendingEnabled ) {
			batch.enableBlending();
		}
		// additive blending
		batch.setBlendFunction( GL20.GL_SRC_ALPHA, GL20.GL_ONE );
	}

	public static void drawSpriteTinted(Batch batch, float alphaScale, Texture sprite, Color tint, 
			float x, float y, float originX, float originY, float width, float height, 
			float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, 
			int srcHeight, boolean flipX, boolean flipY) {
		// The packed color is saved so the caller's batch color is back in place after the draw.
		float savedColor = batch.getPackedColor();
		// Only alpha is scaled; for example, a tint alpha of 0.8 with alphaScale 0.5 draws at 0.4.
		tempColor.set( tint.r, tint.g, tint.b, tint.a * alphaScale );
		batch.setColor( tempColor );
		batch.draw( sprite, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY );
		batch.setPackedColor( savedColor );
	}

	public static void drawRegionTinted(Batch batch, float alphaScale, TextureRegion region, Actor actor, 
			float x, float y, float width, float height, float progress) {
		// Draws the bottom fraction of the region, since texture rows run downward. With regionY
		// 100, regionHeight 64 and progress 0.25, the source starts at 100 + 48 = 148 and spans 16
		// rows, drawn at height * 0.25 from y upward. The int casts truncate partial rows.
		drawRegionPart(batch, alphaScale, region, actor, x, y, 
				width, height * progress, region.getRegionX(), 
				region.getRegionY() + (int) (region.getRegionHeight() * (1.0F - progress)), 
				region.getRegionWidth(), 
				(int) (region.getRegionHeight() * progress));
	}

	public static void drawTextureByActor(Batch batch, float alphaScale, Texture sprite, Actor actor, int srcX,
			int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		// Takes position, size, origin, scale, rotation and tint from the actor, with an explicit
		// source rectangle of the texture.
		drawSpriteTinted(batch, alphaScale, sprite, actor.getColor(), actor.getX(), actor.getY(), 
				actor.getOriginX(), actor.getOriginY(), actor.getWidth(), actor.getHeight(), 
				actor.getScaleX(), actor.getScaleY(), actor.getRotation(), 
				srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	/**
	 * Same tinting as drawTexture, but every placement value comes from the actor.
	 */
	public static void drawTextureByActor(Batch batch, float alphaScale, TextureRegion region, Actor actor) {
		float savedColor = batch.getPackedColor();
		tempColor.set( actor.getColor().r, actor.getColor().g, 
				actor.getColor().b, actor.getColor().a * alphaScale );
		batch.setColor( tempColor );
		batch.draw(region, actor.getX(), actor.getY(), 
				actor.getOriginX(), actor.getOriginY(), actor.getWidth(), 
				actor.getHeight(), actor.getScaleX(), actor.getScaleY(), actor.getRotation());
		batch.setPackedColor( savedColor );
	}

	public static void drawRegionPart(Batch batch, float alphaScale, TextureRegion region, 
			Actor actor, float x, float y, float width, float height, 
			int srcX, int srcY, int srcWidth, int srcHeight) {
		float savedColor = batch.getPackedColor();
		tempColor.set( actor.getColor().r, actor.getColor().g, 
				actor.getColor().b, actor.getColor().a * alphaScale );
		batch.setColor( tempColor );
		// Draws from the region's whole texture, so srcX and srcY are texture pixels and not
		// offsets within the region. The actor supplies origin, scale and rotation, while position
		// and size come from the arguments.
		batch.draw(region.getTexture(), x, y, actor.getOriginX(),
				actor.getOriginY(), width, height, 
				actor.getScaleX(), actor.getScaleY(), actor.getRotation(), 
				srcX, srcY, srcWidth, 
				srcHeight, false, false);
		batch.setPackedColor( savedColor );
	}

	/**
	 * Draws the region over the actor's bounds grown by overflows (left, right, top, bottom); the
	 * origin moves with the left and bottom overflow so it stays on the same point.
	 */
	public static void drawTextureByActor(Batch batch, float alphaScale, TextureRegion region, Actor actor,
			float[] overflows) {
		// For example, an actor at (10,20) sized 100x50 with overflows {5,5,8,2} draws at (5,18),
		// sized 110x60, with its origin moved by (5,2).
		drawTexture(batch, alphaScale, region, actor.getColor(), actor.getX() - overflows[0],
				actor.getY() - overflows[3], actor.getOriginX() + overflows[0],
				actor.getOriginY() + overflows[3], actor.getWidth() + overflows[0] + overflows[1],
				actor.getHeight() + overflows[2] + overflows[3], actor.getScaleX(), actor.getScaleY(),
				actor.getRotation());
	}

	public static void drawTexture(Batch batch, float alphaScale, TextureRegion region, Color tint,
			float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		float savedColor = batch.getPackedColor();
		tempColor.set( tint.r, tint.g, tint.b, tint.a * alphaScale );
		batch.setColor( tempColor );
		batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		batch.setPackedColor( savedColor );
	}

}
