package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.shader.GrayscaleShader;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * An Image that can draw in grayscale. While isGray is set, it swaps the batch shader for the
 * duration of its own draw.
 */
public class GrayImage extends Image{

    public boolean isGray;

    public GrayImage() {
        // The cast selects the Drawable overload, since a bare null would be ambiguous. The image
        // starts with no drawable.
        super((Drawable) null);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(!isGray){
            super.draw(batch, parentAlpha);
        }else{
            // The previous shader is saved and restored after drawing, so actors drawn later in
            // the same batch keep their shading.
            ShaderProgram old = batch.getShader();
            batch.setShader(GrayscaleShader.grayscaleShader());
            super.draw(batch, parentAlpha);
            batch.setShader(old);
        }
    }

    /** Creates an image from the named region of the resource manager, with its origin centered. */
public GrayImage(String img){
    // Only this constructor centres the origin, so rotation and scaling pivot on the middle. The
    // other constructors keep the default origin.
    super(RM.region(img));
    this.setOrigin(Align.center);
}
	public GrayImage (NinePatch patch) {
		this(new NinePatchDrawable(patch));
	}

	/** Creates an image using the specified {@link TextureRegion}. */
	public GrayImage (TextureRegion region) {
		this(new TextureRegionDrawable(region));
	}

    /** Creates an image using the specified {@link Texture}. */
    public GrayImage (Texture texture) {
        this(new TextureRegionDrawable(new TextureRegion(texture)));
    }

    /** Creates an image stretched in both directions. The image's pref size will be the min size of the specified drawable. */
	public GrayImage (Skin skin, String drawableName) {
		this(skin.getDrawable(drawableName));
	}

	/** Creates an image stretched in both directions. The image's pref size will be the min size of the drawable. */
	public GrayImage (Drawable drawable) {
		this(drawable, Scaling.stretch);
	}

	/** Creates an image with the specified scaling and alignment of the drawable, and the pref size will be the min size of
	 * the drawable.
	 * @see Scaling
	 * @see Align */
	public GrayImage (Drawable drawable, Scaling scaling) {
		this(drawable, scaling, Align.center);
	}

	/** Creates an image with the specified scaling and alignment of the drawable, and the pref size will be the min size of
	 * the drawable.
	 * @see Scaling
	 * @see Align */
	public GrayImage (Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);
	}
}
