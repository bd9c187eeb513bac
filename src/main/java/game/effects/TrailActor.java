/*
 * Draws a textured ribbon that trails behind a moving actor. points holds earlier positions,
 * oldest first, and angles holds the heading at each one. act shifts in a new point as the actor
 * moves and rebuilds the mesh vertices around those points relative to the current position. draw
 * suspends the sprite batch to render the mesh through the shared ShapeBatch at the actor's
 * position.
 */
package game.effects;

import app.ads2.Temp;

import game.util.SceneUtil;

import math.TrigUtil;
import math.Vector2;

import render.Batch;
import render.ShapeBatch;
import render.TextureMesh;
import render.TextureRegion;

import scene.Actor;

public class TrailActor extends Actor {
    float[] angles;
    Vector2[] points;
    TextureMesh mesh;
    Vector2 anchor;
    float fadeTimer;
    public TrailActor(TextureRegion texture, int length) {
        // The actor is a square of the texture height, and half that height is the ribbon's
        // half-width.
        setSize(texture.getHeight(), texture.getHeight());
        SceneUtil.disableTouch(this);
        float width = texture.getWidth();
        float height = texture.getHeight();
        // The mesh has length + 1 columns, each with a bottom and a top vertex; e.g. length 4
        // gives columns at 0, 0.25, 0.5, 0.75 and 1 times the width, with 10 vertices, 20 floats
        // and 8 triangles.
        float[] vertices = new float[(2 + (length - 1) * 2 + 2) * 2];
        short[] indices = new short[(1 + (length - 1) * 2 + 1) * 3];
        vertices[0] = 0;
        vertices[1] = 0;
        vertices[2] = 0;
        vertices[3] = height;
        for (int i = 0; i < length - 1; i++) {
            float x = 1f / length * (i + 1) * width;
            vertices[(2 + i * 2) * 2] = x;
            vertices[(2 + i * 2) * 2 + 1] = 0;
            vertices[(2 + i * 2) * 2 + 2] = x;
            vertices[(2 + i * 2) * 2 + 3] = height;
        }
        vertices[(2 + (length - 1) * 2) * 2] = width;
        vertices[(2 + (length - 1) * 2) * 2 + 1] = 0;
        vertices[(2 + (length - 1) * 2) * 2 + 2] = width;
        vertices[(2 + (length - 1) * 2) * 2 + 3] = height;
        // Alternating the first two indices keeps every triangle of the strip in the same winding.
        for (int i = 0; i < 1 + (length - 1) * 2 + 1; i++) {
            if (i % 2 == 0) {
                indices[i * 3] = (short) (i);
                indices[i * 3 + 1] = (short) (i + 1);
                indices[i * 3 + 2] = (short) (i + 2);
            }
            else {
                indices[i * 3] = (short) (i + 1);
                indices[i * 3 + 1] = (short) (i);
                indices[i * 3 + 2] = (short) (i + 2);
            }
        }
        mesh = new TextureMesh(texture, vertices, indices);
        points = new Vector2[length];
        angles = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vector2();
        }
    }

    private void updateVertices() {
        if (anchor == null) {
            return;
        }
        // The last column, index pointCount, sits at the actor itself, spread perpendicular to the
        // heading from anchor; each earlier column i sits at points[i], spread perpendicular to
        // angles[i].
        float[] vertices = mesh.getVertices();
        int pointCount = points.length;
        float width = getHeight() / 2;
        float angle = TrigUtil.angle(getY() - anchor.y, getX() - anchor.x);
        // 1.5707964f is a quarter turn in radians
        vertices[pointCount * 4] = TrigUtil
            .cos(angle + 1.5707964f) * width;
        vertices[pointCount * 4 + 1] = TrigUtil
            .sin(angle + 1.5707964f) * width;
        vertices[pointCount * 4 + 2] = TrigUtil
            .cos(angle - 1.5707964f) * width;
        vertices[pointCount * 4 + 3] = TrigUtil
            .sin(angle - 1.5707964f) * width;
        for (int i = pointCount - 1; i >= 0; i--) {
            Vector2 point = points[i];
            float dx = point.x - getX();
            float dy = point.y - getY();
            float a = angles[i];
            vertices[i * 4] = dx
                + TrigUtil.cos(a + 1.5707964f) * width;
            vertices[i * 4 + 1] = dy
                + TrigUtil.sin(a + 1.5707964f) * width;
            vertices[i * 4 + 2] = dx
                + TrigUtil.cos(a - 1.5707964f) * width;
            vertices[i * 4 + 3] = dy
                + TrigUtil.sin(a - 1.5707964f) * width;
        }
    }

    private void updatePoints(float delta) {
        // On the first call every point starts at the current position, so the trail begins
        // collapsed.
        if (anchor == null) {
            anchor = new Vector2(getX(), getY());
            for (int i = 0; i < points.length; i++) {
                points[i].set(anchor);
            }
        }
        float dx = getX() - anchor.x;
        float dy = getY() - anchor.y;
        boolean pointDirty = Vector2.length(dx, dy) >= 5f;
        float fade = fadeTimer;
        if (!(fade <= 0f)) {
            fadeTimer = fade - delta;
            // while the timer runs, only shift after moving at least 5 units
            if (!pointDirty) {
                return;
            }
        }
        // Drops the oldest point, appends the previous anchor with the heading from it to the
        // current position, then moves anchor here; when fadeTimer is zero or below, this shift
        // runs on every act.
        for (int i = 0; i < points.length - 1; i++) {
            points[i].set(points[i + 1]);
            angles[i] = angles[i + 1];
        }
        points[points.length - 1].set(anchor);
        angles[angles.length - 1] = TrigUtil
            .angle(getY() - anchor.y, getX() - anchor.x);
        anchor.set(getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updatePoints(delta);
        updateVertices();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The sprite batch is flushed and ended so the mesh draws over what was already queued,
        // using the same projection and transform matrices; the batch then begins again for the
        // actors drawn after this one.
        batch.flush();
        batch.end();
        ShapeBatch shapeRenderer = Temp.getShapeBatch();
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
        if (!shapeRenderer.isDrawing()) {
            shapeRenderer.begin();
        }
        shapeRenderer.draw(mesh, getX(), getY());
        shapeRenderer.flush();
        shapeRenderer.end();
        batch.begin();
    }
}
