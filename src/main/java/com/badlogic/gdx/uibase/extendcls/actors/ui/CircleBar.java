/*
 * Draws a texture region as a clockwise sweep that starts at the top center and covers the share
 * set by percent. setPercent clamps the value, refreshes positions from the actor's placement and
 * picks how many fan vertices the sweep needs, which updateByCount then fills. draw hands that fan
 * to a separate PolygonSpriteBatch. Each vertex is five floats (x, y, packed color, u, v), and the
 * array holds seven.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.UU;

public class CircleBar extends Actor {
	final static float	COLOR	= Color.WHITE.toFloatBits();
	boolean				isTransformed;
	float				percent;
	float[]				vertices;
	short[]				triangles;
	int					count;
	Texture				texture;
	TextureRegion		region;

	Vector2				pos;

	float hw, hh;
	float cx, cy;
	float tu, tv;
	float cu, cv;
	float lx, rx, ty, by;
	float r1, r2, r3, r4;

	float[] cpO;
	float[] cpTop;
	float[] cpTR;
	float[] cpBR;
	float[] cpBL;
	float[] cpTL;

	public CircleBar(TextureRegion region) {
		vertices = new float[35];
		// Fan around vertex 0, the center: count vertices use 3 * (count - 2) indices, so seven
		// vertices use all five triangles.
		triangles = new short[]{0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6};
		count = 0;
		pos = new Vector2();
		this.texture = region.getTexture();
		this.region = new TextureRegion(region);
		setSize(region.getRegionWidth(), region.getRegionHeight());

		hw = region.getRegionWidth() / 2;
		hh = region.getRegionHeight() / 2;
		cx = region.getRegionX() + hw;
		cy = region.getRegionY() + hh;

		tu = region.getU2() - region.getU();
		tv = region.getV2() - region.getV();

		cu = tu / 2f + region.getU();
		cv = tv / 2f + region.getV();

		lx = cx - hw;
		rx = cx + hw;
		ty = cy + hh;
		by = cy - hh;

		// Sweep angles, clockwise from straight up, at which the edge point reaches the top-right,
		// bottom-right, bottom-left and top-left corners; for a square region they are π/4, 3π/4,
		// 5π/4 and 7π/4.
		r1 = (float) (Math.PI / 2 - Math.atan2(hh, hw));
		r2 = (float) (Math.PI / 2 - Math.atan2(-hh, hw));
		r3 = (float) (Math.PI / 2 - Math.atan2(-hh, -hw));
		r4 = (float) (Math.PI * 2 - (Math.atan2(hh, -hw) - Math.PI / 2));

		// {cx, cy, COLOR, cu, cv}
		cpO = new float[]{cx, cy, COLOR, cu, cv};

		cpTop = new float[]{cx, ty, COLOR, cu, region.getV()};

		cpTR = new float[]{rx, ty, COLOR, region.getU2(), region.getV()};

		cpBR = new float[]{rx, by, COLOR, region.getU2(), region.getV2()};

		cpBL = new float[]{lx, by, COLOR, region.getU(), region.getV2()};

		cpTL = new float[]{lx, ty, COLOR, region.getU(), region.getV()};

		setP(0, cpO);
		setP(1, cpTop);
	}

	private void setP(int pos, float[] pp) {
		int offset = pos * 5;
		vertices[offset] = pp[0];
		vertices[offset + 1] = pp[1];
		vertices[offset + 2] = pp[2];
		vertices[offset + 3] = pp[3];
		vertices[offset + 4] = pp[4];
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// count 0 means percent is 0 or 1: nothing is drawn at 0, and the whole region is drawn
		// plainly at 1. percent starts at 0, so the bar is blank until setPercent is called.
		if (count < 1) {
			if (percent != 1) {
				return;
			}
			DU.drawTextureByActor(batch, parentAlpha, region, this);
			return;
		}

		// Recomputed each frame so the vertices follow the actor if it or its parent has moved.
		setPercent(percent);

		// Ending the stage batch flushes its queued sprites so the sector draws after them; the
		// second batch copies its matrices and shader to draw in the same space.
		batch.end();

		PolygonSpriteBatch psb = RM.getPolygonSpriteBatch();

		psb.begin();

		psb.setProjectionMatrix(batch.getProjectionMatrix());

		psb.setTransformMatrix(batch.getTransformMatrix());

		psb.setShader(batch.getShader());

		psb.getColor().set(getColor());

		psb.getColor().a *= parentAlpha;

		float packed = psb.getColor().toFloatBits();
		// The actor color, scaled by parentAlpha, overwrites the color slot of every vertex.
		for (int i = 2; i < vertices.length; i += 5) {
			vertices[i] = packed;
		}

		psb.draw(texture, vertices, 0, 5 * count, triangles, 0, 3 * (count - 2));

		psb.end();

		batch.begin();
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {

		if (percent < 0) {
			percent = 0;
		} else if (percent > 1) {
			percent = 1;
		}

		this.percent = percent;

		updatePos();

		// 0， 1时不绘制扇形
		if (percent == 0 || percent == 1) {
			count = 0;
			return;
		}

		// 换算成弧度
		float detR = (float) (percent * Math.PI * 2);
		float t = (float) Math.tan(detR);
		// Example: a 100 by 100 region at percent 0.1 gives detR ≈ 0.628, below r1 ≈ 0.785, so
		// three vertices are used and the edge point sits 50 * tan(0.628) ≈ 36 right of center on
		// the top edge.
		if (percent <= 1 / 8f) {
			if (detR <= r1) {
				updateByCount(3, t);
			} else {
				updateByCount(4, t);
			}
		} else if (percent <= 3 / 8f) {
			if (detR <= r1) {
				updateByCount(3, t);
			} else if (detR <= r2) {
				updateByCount(4, t);
			} else {
				updateByCount(5, t);
			}
		} else if (percent <= 5 / 8f) {
			if (detR <= r2) {
				updateByCount(4, t);
			} else if (detR <= r3) {
				updateByCount(5, t);
			} else {
				updateByCount(6, t);
			}
		} else if (percent <= 7 / 8f) {
			if (detR <= r3) {
				updateByCount(5, t);
			} else if (detR <= r4) {
				updateByCount(6, t);
			} else {
				updateByCount(7, t);
			}
		} else {
			if (detR <= r4) {
				updateByCount(6, t);
			} else {
				updateByCount(7, t);
			}
		}
	}

	void updateByCount(int count, float t) {
		this.count = count;

		if (count == 3) {
			// For counts 3 to 7 the edge point lies on the top, right, bottom, left and top edge;
			// its offset from the center line is hh * tan or hw / tan of the angle, and u or v
			// moves by the same share of the texture span.
			float h = hh * t;
			float px = cx + h;
			setP(2, px, ty, COLOR, cu + h / region.getRegionWidth() * tu, cpTR[4]);
		} else if (count == 4) {
			float w = hw / t;
			setP(2, cpTR);
			setP(3, rx, cy + w, COLOR, cpTR[3], cv - w / region.getRegionHeight() * tv);
		} else if (count == 5) {
			float h = hh * t;
			setP(2, cpTR);
			setP(3, cpBR);
			float px = cx - h;
			setP(4, px, by, COLOR, cu - h / region.getRegionWidth() * tu, cpBR[4]);
		} else if (count == 6) {
			float w = hw / t;
			setP(2, cpTR);
			setP(3, cpBR);
			setP(4, cpBL);
			setP(5, lx, cy - w, COLOR, cpBL[3], cv + w / region.getRegionHeight() * tv);
		} else if (count == 7) {
			float h = hh * t;
			setP(2, cpTR);
			setP(3, cpBR);
			setP(4, cpBL);
			setP(5, cpTL);
			setP(6, cx + h, ty, COLOR, cu + h / region.getRegionWidth() * tu, cpTR[4]);
		}
	}

	public void updatePos() {
		if (getParent() != null) {
			isTransformed = getParent().isTransform();
		}

		pos.set(hw, hh);

		// With a transforming parent the batch's transform matrix already holds the parent
		// transform, so only the actor's own x and y are added; otherwise the local center goes
		// through UU.pos2Stage. isTransformed keeps its last value while there is no parent.
		if (!isTransformed) {
			UU.pos2Stage(this, pos);
		} else {
			pos.add(getX(), getY());
		}

		cx = pos.x;
		cy = pos.y;

		lx = cx - hw;
		rx = cx + hw;
		ty = cy + hh;
		by = cy - hh;

		cpO[0] = cx;
		cpO[1] = cy;

		cpTop[0] = cx;
		cpTop[1] = ty;

		cpTR[0] = rx;
		cpTR[1] = ty;

		cpBR[0] = rx;
		cpBR[1] = by;

		cpBL[0] = lx;
		cpBL[1] = by;

		cpTL[0] = lx;
		cpTL[1] = ty;

		setP(0, cpO);
		setP(1, cpTop);
	}

	/** {cx, cy, COLOR, cu, cv} */
	private void setP(int pos, float x, float y, float color, float cu, float cv) {
		int offset = pos * 5;
		vertices[offset] = x;
		vertices[offset + 1] = y;
		vertices[offset + 2] = color;
		vertices[offset + 3] = cu;
		vertices[offset + 4] = cv;
	}
}
