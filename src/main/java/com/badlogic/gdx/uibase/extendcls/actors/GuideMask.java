/*
 * Full-stage tutorial overlay that darkens everything except a highlighted rectangle or soft-edged
 * circle placed by pointTo. The hole is drawn as four black rectangles around the mask bounds,
 * plus, in circle mode, a cached texture whose transparent center fills those bounds. A forever
 * action pulses the scale between 0.9 and 1, and draw recomputes the bounds from the current scale
 * every frame, so the hole grows and shrinks. hit claims every point, so the overlay takes all
 * touches; the listener forwards touch-downs outside the bounds to eventCopyToActor and reports
 * through touchCall whether the release was inside.
 */
package com.badlogic.gdx.uibase.extendcls.actors;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import java.nio.ByteBuffer;

public class GuideMask extends Actor {
	static final String MASK_TEXTURE = "#GuideMaskTexture";

	boolean isRect;

	TextureRegion circleRegion;
	TextureRegion blackRegion;
	float offset = 50;
	Color mix = new Color();

	float stageW, stageH;
	float maskX, maskY, maskWidth, maskHeight;
	float halfWidth, halfHeight;
	float scaledHalfWidth, scaledHalfHeight;
	float offX, offY;
	float leftX, topY;
	float rightX, bottomY;

	Color savedColor;

	public boolean lifeGuide = false;

	public CallBackObj<Boolean> touchCall;
	public Actor eventCopyToActor;

	/**
	 * touchDown returns true so this listener also receives the matching touchUp.
	 */
	InputListener inputListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

			if (eventCopyToActor != null
					&& (x < 0 || x > getWidth() || y < 0 || y > getHeight()))
				eventCopyToActor.fire(event);

			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// The bounds are the actor's local width and height, which pointTo sets to the hole
			// size.
			if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
				if (touchCall != null)
					touchCall.call(false);
			} else if (touchCall != null)
				touchCall.call(true);
		}
	};

	public GuideMask() {
		addListener(inputListener);

		circleRegion = maskRegion();
		blackRegion = TextureMgr.getInstance().getColorPointTexture(Color.BLACK);

		addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.5f), Actions.scaleTo(1, 1, 0.5f))));

		// Half alpha makes the black areas semi-transparent; draw multiplies it with parentAlpha.
		getColor().a = 0.5f;
	}

	static TextureRegion maskRegion() {
		// The generated texture is shared through RM's dispose cache under MASK_TEXTURE, so it is
		// built only when the cache lookup returns null and is not disposed here.
		Texture t = (Texture) RM.cacheDisposGet(MASK_TEXTURE);

		if (t == null) {
			Pixmap pixmap = new Pixmap(512, 512, Pixmap.Format.RGBA8888);

			ByteBuffer byteBuffer = pixmap.getPixels();

			byte pixel[] = new byte[pixmap.getWidth() * pixmap.getHeight() * 4];

			float centerX = pixmap.getWidth() / 2;
			float centerY = pixmap.getHeight() / 2;

			// 256 - 5 = 251 pixels; alpha ramps over the 50 pixels inside that radius.
			float radius = pixmap.getWidth() / 2 - 5;

			float offset = 50;

			float length;

			for (int h = 0; h < pixmap.getHeight(); h++)
				for (int w = 0; w < pixmap.getWidth(); w++) {
					int index = (pixmap.getWidth() * h + w) * 4;

					pixel[index] = 0;
					pixel[index + 1] = 0;
					pixel[index + 2] = 0;

					// Every pixel is black and only alpha varies with distance from the center; at
					// distance 226 the ramp gives (1 - 25/50) * 255 = 127.
					length = Vector2.len(w - centerX, h - centerY);

					if (length > radius) // 圆外完全不透明
						pixel[index + 3] = (byte) 0xff;
					else if (length < radius - offset) // 内圈完全透明
						pixel[index + 3] = 0;
					else
						pixel[index + 3] = (byte) ((1f - (radius - length) / offset) * 255);

				}

			// Copies the computed bytes into the pixmap's backing buffer, rewinding it before and
			// after writing.
			byteBuffer.clear();
			byteBuffer.put(pixel);
			byteBuffer.flip();

			t = new Texture(pixmap);

			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			RM.cacheDisposAdd(MASK_TEXTURE, t);

			// The pixmap is disposed only after the texture has been created from it.
			pixmap.dispose();
		}

		return new TextureRegion(t);
	}

	private void updateMaskSize() {
		// Scaled half-sizes let the pulsing scale action shrink and grow the hole; the stage size
		// is reread so the outer rectangles reach the stage edges.
		scaledHalfWidth = getScaleX() * halfWidth;
		scaledHalfHeight = getScaleY() * halfHeight;

		leftX = maskX - scaledHalfWidth;
		topY = maskY + scaledHalfHeight;
		rightX = maskX + scaledHalfWidth;
		bottomY = maskY - scaledHalfHeight;

		stageW = UU.stage().getWidth();
		stageH = UU.stage().getHeight();

		// With both offsets zero, the outer rectangles start exactly at the stage origin.
		offX = 0;
		offY = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		updateMaskSize();

		// The batch tint is copied here and restored at the end so later actors draw with their
		// own color.
		savedColor = batch.getColor().cpy();

		mix.set(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

		batch.setColor(mix);

		// The circle texture covers the mask bounds, so its opaque corners and transparent center
		// round off the rectangular hole left by the four black areas.
		if (!isRect) // 圆框特殊处理
			DU.drawTextureByActor(batch, parentAlpha, circleRegion, this);

		// 左区域绘制
		batch.draw(blackRegion, -offX, -offY, 0, 0, leftX + offX, stageH + offY * 2, 1f, 1f, 0f);

		// 上区域绘制
		batch.draw(blackRegion, leftX, topY, 0, 0, scaledHalfWidth * 2, stageH - topY + offY, 1f, 1f, 0f);

		// 下区绘制
		batch.draw(blackRegion, leftX, -offY, 0, 0, scaledHalfWidth * 2, bottomY + offY, 1f, 1f, 0f);

		// 右区绘制
		batch.draw(blackRegion, rightX, -offY, 0, 0, stageW + offX - rightX, stageH + offY * 2, 1f, 1f, 0f);

		batch.setColor(savedColor);

	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Bounds are ignored: any point hits this actor while it is visible and, for touch
		// queries, touch-enabled.
		if (touchable && this.getTouchable() != Touchable.enabled)
			return null;
		if (!isVisible())
			return null;
		return this;
	}

	// 将遮罩中心定位到游戏层(或主层)坐标
	public void pointTo(float x, float y, float width, float height) {
		LayerGame game = GameM.layerGame();
		Vector2 report;

		// Game-layer coordinates are converted to stage space; with lifeGuide the main layer's
		// local coordinates are used instead.
		if (!lifeGuide)
			report = game.gamePos2Stage(x, y);
		else
			report = LayerMain.I().localToStageCoordinates(new Vector2(x, y));

		maskX = report.x;
		maskY = report.y;

		maskWidth = width;
		maskHeight = height;
		halfWidth = width / 2;
		halfHeight = height / 2;

		// Scale is reset to 1 so the hole starts at full size; the pulse action keeps changing it
		// afterward.
		setScale(1);
		setSize(width, height);
		setOrigin(Align.center);
		setPosition(report.x, report.y, Align.center);
		updateMaskSize();

	}

	public void setToCircleMask() {
		isRect = false;
	}

	public void setToRectMask() {
		isRect = true;
	}

}
