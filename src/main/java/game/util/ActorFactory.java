/*
 * Builds Button actors with their origin set to center alignment, from a texture that the shared
 * TextureManager looks up by the given text, or from a region passed in directly.
 */
package game.util;

import app.asset.TextureManager;
import render.TextureRegion;
import widget.Button;

public class ActorFactory {
	
	public static Button newTextActor(String text) {
		TextureRegion region = TextureManager.getInstance().getTexture(text);
		Button button = new Button(region);
		// 1 = center alignment
		button.setOrigin(1);
		return button;
	}

	public static Button newTextureActor(TextureRegion image) {
		Button button = new Button(image);
		button.setOrigin(1);
		return button;
	}
	
}
