/*
 * Draws a ribbon trail behind a moving actor by bending a textured triangle strip through its
 * recent positions. The constructor splits the region into node equal columns, giving node + 1
 * vertex pairs and 2 * node triangles. Each act shifts the current position into posCache with its
 * heading, then rewrites the mesh vertices relative to the actor so each cached point gets a pair
 * spread half the height to either side, perpendicular to its heading. draw swaps the stage batch
 * for the shared polygon batch to render the mesh.
 */
package com.badlogic.gdx.uibase.extendcls.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.UU;

public class TailRender extends Actor {
    /**
     * Quarter turn added to or subtracted from a heading to get the two sides of the ribbon.
     */
    static final float ROTATE_OFF = MathUtils.HALF_PI;

    PolygonRegion polyRegion;
    Vector2[] posCache;
    float[] rotates;

    Vector2 lastPos;

    float updateDelay;

    public TailRender(TextureRegion region, int node) {
        // Both sides use the region height; getHeight() / 2 later sets the half-width of the
        // ribbon.
        setSize(region.getRegionHeight(), region.getRegionHeight());

        U.disTouch(this);

        float w = region.getRegionWidth();
        float h = region.getRegionHeight();

        // Two floats per vertex and two vertices per column; node 2 gives 6 vertices, 12 floats
        // and 4 triangles.
        float[] pointCs = new float[(node * 2 + 2) * 2];
        short[] ret = new short[node * 2 * 3];

        pointCs[0] = 0;
        pointCs[1] = 0;
        pointCs[2] = 0;
        pointCs[3] = h;

        pointCs[pointCs.length - 4] = w;
        pointCs[pointCs.length - 3] = 0;
        pointCs[pointCs.length - 2] = w;
        pointCs[pointCs.length - 1] = h;

        // Inner columns sit at x = (i + 1) / node * w, each with one vertex at y 0 and one at h.
        for (int i = 0; i < node - 1; i++) {
            int x = 2 + i * 2;

            pointCs[x * 2] = 1f / node * (i + 1) * w;
            pointCs[x * 2 + 1] = 0;
            pointCs[x * 2 + 2] = pointCs[x * 2];
            pointCs[x * 2 + 3] = h;
        }

        // 填入下标

        for (int i = 0; i < ret.length / 3; i++) {

            int index = i * 3;

            // Alternating the index order keeps the winding consistent; node 2 yields (0,1,2),
            // (2,1,3), (2,3,4), (4,3,5).
            if (i % 2 == 0) {
                ret[index] = (short) (i);
                ret[index + 1] = (short) (i + 1);
                ret[index + 2] = (short) (i + 2);
            } else {
                ret[index] = (short) (i + 1);
                ret[index + 1] = (short) (i);
                ret[index + 2] = (short) (i + 2);
            }

        }

        polyRegion = new PolygonRegion(region, pointCs, ret);

        // One cached position and heading per column except the head column, which follows the
        // actor itself.
        posCache = new Vector2[node];
        rotates = new float[node];

        for (int i = 0; i < posCache.length; i++)
            posCache[i] = new Vector2();

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updatePosLastVertex(delta);

        updatePolyVertex();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The stage batch is ended because only one batch may draw at a time; its matrices are
        // copied so the mesh lands in the same space, and it is restarted for later actors.
        batch.flush();
        batch.end();

        PolygonSpriteBatch polyBatch = UU.getPolygonSpriteBatch();

        polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polyBatch.setTransformMatrix(batch.getTransformMatrix());
        if (!polyBatch.isDrawing())
            polyBatch.begin();

        polyBatch.draw(polyRegion, getX(), getY());
        polyBatch.flush();
        polyBatch.end();

        batch.begin();
    }

    private void updatePolyVertex() {

        if (lastPos == null)
            return;

        float[] vertices = polyRegion.getVertices();

        int count = posCache.length;

        float len = getHeight() / 2;

        // 粒子轨迹

        // 第一个点，最后一个
        float rotate = MathUtils.atan2(getY() - posCache[count - 1].y, getX() - posCache[count - 1].x);

        // The head pair sits at the actor origin, oriented from the newest cached point toward the
        // current position; the last four floats belong to column count.
        vertices[count * 4] = len * MathUtils.cos(rotate + ROTATE_OFF);
        vertices[count * 4 + 1] = len * MathUtils.sin(rotate + ROTATE_OFF);

        vertices[count * 4 + 2] = len * MathUtils.cos(rotate - ROTATE_OFF);
        vertices[count * 4 + 3] = len * MathUtils.sin(rotate - ROTATE_OFF);

        for (int i = count - 1; i >= 0; i--) {
            Vector2 point = posCache[i];

            // Vertices are relative to the actor because draw places the region at getX, getY.
            float ix = point.x - getX();
            float iy = point.y - getY();

            rotate = rotates[i];

            vertices[i * 4] = ix + len * MathUtils.cos(rotate + ROTATE_OFF);
            vertices[i * 4 + 1] = iy + len * MathUtils.sin(rotate + ROTATE_OFF);

            vertices[i * 4 + 2] = ix + len * MathUtils.cos(rotate - ROTATE_OFF);
            vertices[i * 4 + 3] = iy + len * MathUtils.sin(rotate - ROTATE_OFF);

        }
    }

    private void updatePosLastVertex(float delta) {

        // The first call fills every slot with the start position so the ribbon starts collapsed
        // to a point.
        if (lastPos == null) {
            lastPos = new Vector2(getX(), getY());

            // 初始化点
            for (int i = 0; i < posCache.length; i++)
                posCache[i].set(lastPos);
        }

        // Moves shorter than 5 units skip the shift only while updateDelay is positive; otherwise
        // every act shifts.
        boolean needUpdate = Vector2.len(getX() - lastPos.x, getY() - lastPos.y) >= 5;

        if (!(updateDelay <= 0)) {
            updateDelay -= delta;
            if (!needUpdate)
                return;
        }

        // Drops the oldest point at index 0 and appends the previous position with its heading
        // toward the current one.
        for (int i = 0; i < posCache.length - 1; i++) {
            posCache[i].set(posCache[i + 1]);
            rotates[i] = rotates[i + 1];
        }
        posCache[posCache.length - 1].set(lastPos);
        rotates[rotates.length - 1] = MathUtils.atan2(getY() - lastPos.y, getX() - lastPos.x);

        lastPos.set(getX(), getY());
    }

}
