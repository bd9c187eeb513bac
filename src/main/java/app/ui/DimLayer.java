/*
 * Draws a tint over the whole stage, black at 75% alpha by default, using one lazily built 2x2
 * white texture shared by all instances. It catches every touch, so input cannot pass to anything
 * beneath it.
 */
package app.ui;

import app.core.ResourceManager;
import app.graphics.Color2;
import app.graphics.Pixmap;
import app.graphics.Texture;
import scene.Actor;
import render.Batch;

public class DimLayer extends Actor {

	private static Texture whiteTexture;
	private static final Color2 tmpColor = new Color2();

	private boolean visible = true;

	public DimLayer() {
		setColor(0, 0, 0, 0.75f);
	}

	public static Texture getWhiteTexture() {
		if (whiteTexture == null) {
			Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
			pixmap.setColor(1, 1, 1, 1);
			pixmap.fill();
			whiteTexture = new Texture(pixmap);
			pixmap.dispose();
			// The texture is registered with ResourceManager for later release, so only the pixmap
			// is disposed here.
			ResourceManager.registerDisposable(whiteTexture, whiteTexture);
		}
		return whiteTexture;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		// shade is purely a visual dim layer; visibility should always be true
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!visible) {
			return;
		}
		// The batch color is saved in the shared tmpColor and restored after drawing, so later
		// draws keep their tint. The actor's own alpha is used and parentAlpha is ignored.
		Color2 color = batch.getColor();
		tmpColor.set(color);
		batch.setColor(getColor());
		// 铺满整个舞台
		batch.draw(getWhiteTexture(), 0, 0, GameApp.getStage().getWidth(), GameApp.getStage().getHeight());
		batch.setColor(tmpColor);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// 始终拦截点击，阻止穿透到下层
		return this;
	}
}
