/*
 * Holder with final fields for one frame's id, pixel array, duration and ItemBag; getPixels
 * returns the stored array itself, so any change made through it is shared.
 */
package app.brarato;

import game.model.ItemBag;

public class FrameData {
	final int frameId;
	final int[] pixels;
	final int duration;

	final ItemBag texture;

	public FrameData(int frameId, int[] pixels, int duration, ItemBag texture) {
		super();
		this.frameId = frameId;
		this.pixels = pixels;
		this.duration = duration;
		this.texture = texture;
	}

	public int getDuration() {
		return duration;
	}

	public int[] getPixels() {
		return pixels;
	}

	public ItemBag getTexture() {
		return texture;
	}
}
