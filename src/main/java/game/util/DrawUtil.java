package game.util;

import app.graphics.Color2;
import graphics.Sprite;
import render.Batch;
import render.TextureRegion;
import scene.Actor;

/**
 * Drawing helpers that tint with a color whose alpha is multiplied by alphaScale, then put the
 * batch color back. tempColor is one shared scratch object.
 */
public class DrawUtil {
	
	static int savedSrcBlend;
	
	static int savedDstBlend;
	
	/**
	 * Holds whether blending was enabled before beginBlend, whatever the name says.
	 */
	static boolean savedPremultiplied;
	
	private static final Color2 tempColor = new Color2();

	public static void endBlend(Batch batch) {
		// Turns blending off only if it was off before beginBlend.
		if (!savedPremultiplied) {
			batch.disableBlending();
		}
		batch.setBlendFunction( savedSrcBlend, savedDstBlend );
	}

	/**
	 * Saves the current blend state for endBlend. Calls must pair one to one, since a nested
	 * beginBlend overwrites the saved state.
	 */
	public static void beginBlend(Batch batch) {
		savedPremultiplied = batch.isBlendingEnabled();
		savedSrcBlend = batch.getBlendSrcFunc();
		savedDstBlend = batch.getBlendDstFunc();
		
		if ( !savedPremultiplied ) {
			batch.enableBlending();
		}
		// 770 = GL_SRC_ALPHA, 1 = GL_ONE: additive blending
		batch.setBlendFunction( 770, 1 );
	}

	public static void drawSpriteTinted(Batch batch, float alphaScale, Sprite sprite, Color2 tint, 
			float x, float y, float originX, float originY, float width, float height, 
			float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, 
			int srcHeight, boolean flipX, boolean flipY) {
		// Saving and restoring the color keeps the tint from carrying into later draws on the same
		// batch.
		Color2 savedColor = batch.getColor();
		// Tint alpha 0.8 with alphaScale 0.5 draws at 0.4.
		tempColor.setComponents( tint.red, tint.green, tint.blue, tint.alpha * alphaScale );
		batch.setColor( tempColor );
		batch.draw( sprite, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY );
		batch.setColor( savedColor );
	}

	public static void drawRegionTinted(Batch batch, float alphaScale, TextureRegion region, Actor actor, 
			float x, float y, float width, float height, float progress) {
		// Keeps only the last progress fraction of the region's rows, with progress expected from
		// 0 to 1. For a region 100 high and progress 0.3, srcY moves by 70, srcHeight is 30, and
		// the drawn height is height*0.3.
		drawRegionPart(batch, alphaScale, region, actor, x, y, 
				width, height * progress, region.getRegionX(), 
				region.getRegionY() + (int) (region.getRegionHeight() * (1.0F - progress)), 
				region.getRegionWidth(), 
				(int) (region.getRegionHeight() * progress));
	}

	public static void drawActor(Batch batch, float alphaScale, Sprite sprite, Actor actor, int srcX,
			int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		drawSpriteTinted(batch, alphaScale, sprite, actor.getColor(), actor.getX(), actor.getY(), 
				actor.getOriginX(), actor.getOriginY(), actor.getWidth(), actor.getHeight(), 
				actor.getScaleX(), actor.getScaleY(), actor.getRotation(), 
				srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	public static void drawActorRegion(Batch batch, float alphaScale, TextureRegion region, Actor actor) {
		Color2 savedColor = batch.getColor();
		tempColor.setComponents( actor.getColor().red, actor.getColor().green, 
				actor.getColor().blue, actor.getColor().alpha * alphaScale );
		batch.setColor( tempColor );
		batch.drawRegion(region, actor.getX(), actor.getY(), 
				actor.getOriginX(), actor.getOriginY(), actor.getWidth(), 
				actor.getHeight(), actor.getScaleX(), actor.getScaleY(), actor.getRotation());
		batch.setColor( savedColor );
	}

	public static void drawRegionPart(Batch batch, float alphaScale, TextureRegion region, 
			Actor actor, float x, float y, float width, float height, 
			int srcX, int srcY, int srcWidth, int srcHeight) {
		Color2 savedColor = batch.getColor();
		tempColor.setComponents( actor.getColor().red, actor.getColor().green, 
				actor.getColor().blue, actor.getColor().alpha * alphaScale );
		batch.setColor( tempColor );
		// Position and size come from the arguments; origin, scale and rotation come from the
		// actor, with no flipping.
		batch.draw(region.getSprite(), x, y, actor.getOriginX(),
				actor.getOriginY(), width, height, 
				actor.getScaleX(), actor.getScaleY(), actor.getRotation(), 
				srcX, srcY, srcWidth, 
				srcHeight, false, false);
		batch.setColor( savedColor );
	}

}
