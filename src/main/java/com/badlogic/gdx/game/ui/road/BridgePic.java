/*
 * Shows the bridge part of a road path as a texture drawn off the render thread, and answers
 * index-range questions about the bridge and tunnel. The constructor copies the path, widens the
 * bridge and tunnel index ranges by BALLSIZEHALF_POS clamped to the path, then starts
 * buildTexture. A background task draws a Pixmap, and a posted runnable turns it into a texture on
 * the render thread. regionLock guards region between that runnable and dispose. The actor stays
 * transparent until all roads report done, then fades in.
 */
package com.badlogic.gdx.game.ui.road;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.game.ui.road.roaddraw.RoadBridgeDrawU2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ThreadU;
import com.badlogic.gdx.utils.async.AsyncTask;

/** 桥 */
public class BridgePic extends Actor implements Disposable {

	// 在岔口前后各15个点位置，判断小球进入桥洞的点位置
	static final int BALLSIZEHALF_POS = 15;
	
	/**
	 * Stays null until the posted runnable sets it, and is null again after dispose; draw skips
	 * while it is null.
	 */
	TextureRegion region;
	
	/**
	 * drawPath fills this during the background task, and the runnable then uses it as the actor's
	 * position.
	 */
	Vector2 posOff = new Vector2(); // 图片与actor的偏移
	
	boolean isDisposed = false;
	Object regionLock = new Object();
	/**
	 * Each entry starts with x, y; list indexes are the pos values used by the range queries.
	 */
	Array<float[]> points;   // 路径点，前两位为x,y
	
	int bridgeStartPos;
	int bridgeEndPos;
	int tunnelStartPos;
	int tunnelEndPos;
	
	public BridgePic(Array<float[]> points, int hitBridgeStart, int hitBridgeEnd, int hitTunnelMinPos, int hitTunnelMaxPos) {
		this.points = new Array<float[]>(points.size);
		for (int i=0; i<points.size; i++) {
			float[] p = points.get(i);
			float[] np = new float[p.length];
			System.arraycopy(p, 0, np, 0, np.length);
			this.points.add(np);
		}
		// For example, with hitBridgeStart 40, hitBridgeEnd 90 and 100 points, the range becomes
		// 25..min(99, 105) = 99. The swap below keeps start <= end.
		bridgeStartPos = Math.max(0, hitBridgeStart-BALLSIZEHALF_POS);
		bridgeEndPos = Math.min(points.size-1, hitBridgeEnd+BALLSIZEHALF_POS);
		if (bridgeStartPos > bridgeEndPos) {
			int tmp = bridgeStartPos;
			bridgeStartPos = bridgeEndPos;
			bridgeEndPos = tmp;
		}
		
		tunnelStartPos = Math.max(0, hitTunnelMinPos-BALLSIZEHALF_POS);
		tunnelEndPos = Math.min(points.size-1, hitTunnelMaxPos+BALLSIZEHALF_POS);
		
		buildTexture();
	}
	
	
	/** 构建贴图 */
	void buildTexture() {
		ThreadU.exec(new AsyncTask<Void>() {
			@Override
			public Void call() throws Exception {
				try {
					// 构建贴图
					RoadBridgeDrawU2 draw = new RoadBridgeDrawU2();
					Array<float[]> drawPoints = new Array<float[]>(points.size);
					for (int i=0; i<points.size; i++) {
						// drawPath gets clones, so any change it makes to them leaves this.points
						// untouched.
						drawPoints.add(points.get(i).clone());
					}
					final Pixmap pixmap = draw.drawPath(drawPoints, bridgeStartPos, bridgeEndPos, posOff);
					// post runnable
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Texture texture = new Texture(pixmap);
							texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
							pixmap.dispose();
							synchronized (regionLock) {
								region = new TextureRegion(texture);
								// Pixmap rows run top-down, so the region is flipped on y for
								// drawing.
								region.flip(false, true);
								// 调整图片尺寸位置
								setSize(region.getRegionWidth()*2, region.getRegionHeight()*2);
								setPosition(posOff.x, posOff.y);
							}
							getColor().a = 0;
							// This action polls every frame and returns false to keep polling.
							// Once every road is created, it queues a 0.2 s fade-in and ends.
							addAction(new Action() {
								@Override
								public boolean act(float delta) {
									if (GameM.gameData().layerGame().helperElement().isAllRoadCreatedDone()) {
										addAction(Actions.fadeIn(0.2f));
										return true;
									}
									return false;
								}
							});
							// If dispose ran before the texture arrived, the texture is released
							// right away.
							if (isDisposed) {
								dispose();
							}
						}
					});
				} catch (Exception e) {
					// On failure region stays null, and the actor draws nothing.
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	
	@Override
	public void dispose() {
		// Holding the lock stops the texture from being freed while the runnable is assigning it.
		synchronized (regionLock) {
			if (region != null) {
				region.getTexture().dispose();
				region = null;
			}
		}
		
		if (!isDisposed) {
			isDisposed = true;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region != null) {
			DU.drawTextureByActor(batch, parentAlpha, region, this);
		}
	}

	

	@Override
	public void drawDebug(ShapeRenderer shapes) {
		// Debug markers: orange for bridge start, red for bridge end, white and light gray for the
		// tunnel ends.
		if (getDebug()) {
			super.drawDebug(shapes);
			{
				float[] pos1 = points.get(bridgeStartPos);
				shapes.setColor(Color.ORANGE);
				shapes.circle(pos1[0], pos1[1], 3);
			}
			{
				float[] pos1 = points.get(bridgeEndPos);
				shapes.setColor(Color.RED);
				shapes.circle(pos1[0], pos1[1], 3);
			}
			{
				float[] pos = points.get(tunnelStartPos);
				shapes.setColor(Color.WHITE);
				shapes.circle(pos[0], pos[1], 3);
			}
			{
				float[] pos = points.get(tunnelEndPos);
				shapes.setColor(Color.LIGHT_GRAY);
				shapes.circle(pos[0], pos[1], 3);
			}
		}
	}

	/** 获取桥洞终点 */
	public int getBridgeEndPos() {
		return bridgeEndPos;
	}
	
	/** 获取桥洞起点 */
	public int getBridgeStartPos() {
		return bridgeStartPos;
	}

	/** 当前点是否位于隧道两端各内缩addRange后的范围内 */
	public boolean isInHitTunnel(int pos, int addRange) {
		// For example, with a tunnel of 20..80 and addRange 5, only 25..75 counts.
		return pos >= tunnelStartPos+addRange && pos <= tunnelEndPos-addRange;
	}
	
	/** 当前点是否包含在隧道内 */
	public boolean isInTunnel(int pos) {
		return pos >= tunnelStartPos && pos <= tunnelEndPos;
	}
	
	/** 是否位于桥洞上面 */
	public boolean isOnBridge(int pos) {
		// The stored bridge range is widened again here; a bridge of 25..99 accepts 10..114.
		return pos >= bridgeStartPos-BALLSIZEHALF_POS && pos <= bridgeEndPos+BALLSIZEHALF_POS;
	}
	
}
