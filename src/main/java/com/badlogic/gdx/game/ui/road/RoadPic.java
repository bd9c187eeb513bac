/*
 * Actor of fixed size showing a whole road path. Its texture is drawn into a Pixmap on a
 * background task, then uploaded on the render thread through postRunnable. isCreated reports
 * whether the texture has arrived. regionLock keeps the runnable's assignment and dispose from
 * overlapping, and the isDisposed flag lets a texture that arrives after dispose be released at
 * once.
 */
package com.badlogic.gdx.game.ui.road;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.game.ui.road.roaddraw.RoadDrawU2;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ThreadU;
import com.badlogic.gdx.utils.async.AsyncTask;

public class RoadPic extends Actor implements Disposable {
	
	TextureRegion roadRegion;
	
	boolean isDisposed;
	Object regionLock = new Object();
	
	public RoadPic(final Array<float[]> points) {
		// The size comes from fixed constants, not from the texture, so layout works before the
		// texture arrives.
		setSize(RoadDrawU2.ROADPIC_WIDTH, RoadDrawU2.ROADPIC_HEIGHT);
		// 绘制路径
		ThreadU.exec(new AsyncTask<Void>() {
			@Override
			public Void call() throws Exception {
				try {
					// 构建贴图
					RoadDrawU2 draw = new RoadDrawU2();
					final Pixmap pixmap = draw.drawPath(points);
					// post runnable
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Texture texture = new Texture(pixmap);
							// Uses linear filtering, unlike BridgePic's nearest filtering.
							texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
							pixmap.dispose();
							synchronized (regionLock) {
								roadRegion = new TextureRegion(texture);
								// Pixmap rows run top-down, so the region is flipped on y.
								roadRegion.flip(false, true);
							}
							getColor().a = 0;
							// The road fades in over 0.2 s as soon as its texture is ready.
							addAction(Actions.fadeIn(0.2f));
							if (isDisposed) {
								dispose();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	
	@Override
	public synchronized void dispose() {
		synchronized (regionLock) {
			if (roadRegion != null) {
				roadRegion.getTexture().dispose();
				roadRegion = null;
			}
		}
		if (!isDisposed) {
			isDisposed = true;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (roadRegion != null) {
			DU.drawTextureByActor(batch, parentAlpha, roadRegion, this);
		}
	}
	
	/** 路径是否构建完毕 */
	public boolean isCreated() {
		// Stays false after dispose, because dispose clears roadRegion.
		return roadRegion != null;
	}
	
}
