/*
 * Draws a fading ribbon trail behind a target actor as a triangle strip, rendered with a separate
 * PolygonSpriteBatch. On each act, when the target has moved, it adds a new pair of vertices
 * across the target's centre and shifts older pairs back. It then ages each pair and drops those
 * whose life has run out. Draw ends the caller's batch, draws the strip with the polygon batch,
 * and begins the caller's batch again. The vertex, lifetime and length arrays are all sized from
 * segmentMax and rebuilt together by resetVertices.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.util.U;

public class MotionEffectActor extends Actor {
	/**
	 * Hook called at the end of each act, after points have been recorded and aged.
	 */
	public static interface MotionEffectActorUpdater {
		void actUpdate(MotionEffectActor effect, float delta);
	}

	static final int TRIANGLES_OFFSET = 0;

	/** X, Y, COLOR, U, V */
	static final int VERTICES_OFFSET = 0;

	PolygonSpriteBatch polyBatch;

	Color tmpColor = new Color(1f, 1f, 1f, 1f);

	Actor target;
	Texture texture;

	float lifeMax = 1f;// 线段存活时间
	float lineWidth = 10f;// 线段宽度

	int segmentMax = 10;
	int verticesCount;
	int verticeMax = segmentMax * 2;//最多顶点数

	float lastX, lastY;
	float lastPointX, lastPointY;

	/**
	 * Five floats per vertex and two vertices per point give ten floats per point; recordPoint and
	 * updatePointsLife both index with that stride of 10.
	 */
	float[] polygonVertices = new float[verticeMax * 5];// 顶点信息X,Y,color,U,V
	int trianglesCount;
	/**
	 * Triangle i uses vertices i, i+1 and i+2, so a strip of n vertices needs n - 2 triangles.
	 */
	short[] polygonTriangles = new short[(verticeMax - 2) * 3];// 顶点顺序信息

	float[] segmentPointLife = new float[segmentMax];// 点的存活时间
	float[] segmentLength = new float[segmentMax];// 点到下一个 点的长度

	MotionEffectActorUpdater updater;

	public MotionEffectActor(Texture texture, PolygonSpriteBatch polyBatch) {
		setTexture(texture);
		setPolyBatch(polyBatch);
		resetVertices();
	}

	private void calcPoints(float delta) {
		// The lower-left position is compared but the centre is recorded; a target that only
		// rotates adds no point.
		if (target.getX() != lastX || target.getY() != lastY) {
			recordPoint(target.getX(Align.center), target.getY(Align.center));

			lastX = target.getX();
			lastY = target.getY();
		}
	}

	/**
	 * 删除一个点，然后保存一个新的点，这样可以维持长度
	 */
	private void recordPoint(float x, float y) {
		// The newest point always sits in slot 0, and existing points move one slot back; once the
		// trail is full the last slot is overwritten, so with segmentMax 10 only slots 1 to 9
		// receive copies.
		int remainPointCnt = Math.min(verticesCount / 2 + 1, segmentMax - 1);
		for (int i = remainPointCnt; i > 0; i--) {
			for (int j = 0; j < 10; j++) {
				polygonVertices[i * 10 + j] = polygonVertices[(i - 1) * 10 + j];
			}
			segmentPointLife[i] = segmentPointLife[i - 1];
			segmentLength[i] = segmentLength[i - 1];
		}

		tmpColor.a = 0f;
		// The two vertices sit half a lineWidth on either side of the point, perpendicular to the
		// target's rotation; with rotation 0 and width 10 they land at y+5 and y-5. V is 1 on one
		// side and 0 on the other so the texture spans the ribbon's width.
		float offsetX = MathUtils.cosDeg(target.getRotation() + 90f) * lineWidth / 2;
		float offsetY = MathUtils.sinDeg(target.getRotation() + 90f) * lineWidth / 2;
		polygonVertices[0] = x + offsetX;
		polygonVertices[1] = y + offsetY;
		polygonVertices[2] = tmpColor.toFloatBits();
		polygonVertices[3] = 0f;
		polygonVertices[4] = 1f;

		offsetX = MathUtils.cosDeg(target.getRotation() - 90f) * lineWidth / 2;
		offsetY = MathUtils.sinDeg(target.getRotation() - 90f) * lineWidth / 2;
		polygonVertices[5] = x + offsetX;
		polygonVertices[6] = y + offsetY;
		polygonVertices[7] = tmpColor.toFloatBits();
		polygonVertices[8] = 0f;
		polygonVertices[9] = 0f;

		segmentPointLife[0] = lifeMax;

		// Slot 0's length entry receives the vertex count after the increment, and the count is
		// then capped at verticeMax.
		segmentLength[0] = verticesCount += 2;
		if (verticesCount > verticeMax) {
			verticesCount = verticeMax;
		}

		float length = 0;// 长度与贴图响应
		for (int i = verticesCount / 2 - 1; i >= 0; i--) {
			length += segmentLength[i];
		}
		float lenthTmp = length;
		// Each point i above 0 gets U equal to the sum of the length entries from slot i down to
		// 0, divided by the total, so the oldest point gets U 1; slot 0 keeps the U of 0 set
		// above.
		for (int i = verticesCount / 2 - 1; i > 0; i--) {
			polygonVertices[i * 10 + 3] = lenthTmp / length;// 第一个顶点的U
			polygonVertices[i * 10 + 8] = lenthTmp / length;// 第二个顶点的U
			lenthTmp -= segmentLength[i];
		}
	}

	/** 当顶点个数改变时，重置顶点个数 */
	private void resetVertices() {
		verticeMax = segmentMax * 2;
		polygonVertices = new float[segmentMax * 10];
		polygonTriangles = new short[(verticeMax - 2) * 3];
		int triangleIndexCount = (verticeMax - 2) * 3;
		// Strip indices are built once for the maximum count; draw uses only the first
		// trianglesCount * 3 of them.
		for (int i = 0; i < triangleIndexCount / 3; i++) {
			polygonTriangles[i * 3] = (short) i;
			polygonTriangles[i * 3 + 1] = (short) (i + 1);
			polygonTriangles[i * 3 + 2] = (short) (i + 2);
		}

		segmentPointLife = new float[segmentMax];
		segmentLength = new float[segmentMax];
		verticesCount = 0;
	}

	/**
	 * 更新点的存活时间
	 */
	private void updatePointsLife(float delta) {
		if (verticesCount < 2) {
			return;
		}
		// Each expired point lowers the count by two. For a live point, alpha is 1 - life /
		// lifeMax, so with lifeMax 1 and 0.25 life left the pair is drawn at alpha 0.75.
		for (int i = verticesCount / 2 - 1; i >= 0; i--) {
			if (segmentPointLife[i] <= 0f) {
				verticesCount -= 2;
			} else {
				tmpColor.a = 1f - segmentPointLife[i] / lifeMax;
				polygonVertices[i * 10 + 2] = tmpColor.toFloatBits();
				polygonVertices[i * 10 + 7] = tmpColor.toFloatBits();
				segmentPointLife[i] -= delta;
			}
		}
		// With a count below 2 the method returned early, leaving trianglesCount unchanged.
		trianglesCount = verticesCount - 2;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (target != null) {
			calcPoints(delta);
		}
		updatePointsLife(delta);
		if (updater != null) {
			updater.actUpdate(this, delta);
		}
	}

	public void clearPoints() {
		// Only the count is reset; the stale array contents are overwritten as new points arrive.
		verticesCount = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Fewer than two points means fewer than four vertices, too few for a strip, so nothing is
		// drawn.
		if (verticesCount / 2 < 2) {
			return;
		}

		// Ending the caller's batch flushes what it has queued, so the trail is drawn after it;
		// the caller's batch is begun again before returning because the draw loop expects it
		// open.
		batch.end();

		U.updateBatchSame(polyBatch, batch);

		polyBatch.begin();

		polyBatch.draw(texture, polygonVertices, VERTICES_OFFSET, verticesCount * 5, polygonTriangles,
				TRIANGLES_OFFSET, trianglesCount * 3);

		polyBatch.end();

		batch.begin();
	}

	public float getLifeMax() {
		return lifeMax;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public PolygonSpriteBatch getPolyBatch() {
		return polyBatch;
	}

	public int getSegmentCount() {
		return verticesCount / 2;
	}

	public int getSegmentMax() {
		return segmentMax;
	}

	public Actor getTarget() {
		return target;
	}

	public Texture getTexture() {
		return texture;
	}

	public MotionEffectActorUpdater getUpdater() {
		return updater;
	}

	/**
	 * 设置线的存活时间，时间越长越长
	 */
	public void setLifeMax(float lifeMax) {
		this.lifeMax = lifeMax;
		// 修改线最大存活时间后，出现线段存活时间大于最大存活时间；情况
		for (int i = 0; i < getSegmentCount(); i++) {
			if (segmentPointLife[i] > lifeMax) {
				segmentPointLife[i] = lifeMax;
			}
		}
	}

	/**
	 * 设置宽度
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPolyBatch(PolygonSpriteBatch polyBatch) {
		this.polyBatch = polyBatch;
	}

	/**
	 * 设置最大段数，一般为10，越多曲线越光滑
	 */
	public void setSegmentMax(int segmentMax) {
		this.segmentMax = segmentMax;
		// Rebuilds every array and empties the trail.
		resetVertices();
	}

	public void setTarget(Actor target) {
		this.target = target;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void setUpdater(MotionEffectActorUpdater updater) {
		this.updater = updater;
	}
}
