package app.graphics;

import com.badlogic.gdx.math.Matrix4;

import app.platform.Device;
import math.PickRay;
import math.Vec3;
import math.ViewFrustum;

/**
 * 相机
 */
public abstract class BaseCamera {
    /**
     * the position of the camera
     */
    public final Vec3 position = new Vec3();
    /**
     * the unit direction vector of the camera, defaults to (0,0,-1).
     */
    public final Vec3 direction = new Vec3(0.f, 0.f, -1.f);
    /**
     * the unit up vector, defaults to (0,1,0).
     */
    public final Vec3 up = new Vec3(0.f, 1.f, 0.f);
    /**
     * the projection matrix
     */
    public final Matrix4 projection = new Matrix4();
    /**
     * the view matrix
     */
    public final Matrix4 view = new Matrix4();
    /**
     * the combined projection and view matrix
     */
    public final Matrix4 combined = new Matrix4();
    /**
     * the inverse combined projection and view matrix
     */
    public final Matrix4 invProjectionView = new Matrix4();
    /**
     * the near clipping plane distance, defaults to 1
     */
    public float near = 1.0f;
    /**
     * the far clipping plane distance, defaults to 100
     */
    public float far = 100.0f;
    public float offsetX = 0;
    public float offsetY = 0;
    /**
     * the frustum
     */
    public final ViewFrustum frustum = new ViewFrustum();
    /**
     * Shared scratch vector. rotate and updateMatrices both overwrite it.
     */
    private final Vec3 scratch = new Vec3();
    private final PickRay ray = new PickRay(new Vec3(), new Vec3());

    /**
     * Recalculates the direction of the camera to look at the point (x, y, z). This function assumes that the up vector is
     * normalized.
     *
     * @param x the x-coordinate of the point to look at
     * @param y the y-coordinate of the point to look at
     * @param z the z-coordinate of the point to look at
     */
    public void rotate(float x, float y, float z) {
        // New direction is the unit vector from position to the target. A target equal to position
        // gives a zero vector, and the call changes nothing.
        scratch.set(x, y, z).sub(position).normalize();
        if (!scratch.isZero()) {
            float dot = scratch.dot(up); // up and direction must alway be normalized
            // If the new direction is parallel or anti-parallel to up, up is first replaced by the
            // old direction (negated in the parallel case). This keeps the cross product in
            // updateMatrices from becoming zero.
            if (Math.abs(dot - 1) < 0.000000001f) {
                up.set(direction).scale(-1f);
            } else if (Math.abs(dot + 1) < 0.000000001f) {
                up.set(direction);
            }
            direction.set(scratch);
            // Only re-orthonormalizes up. projection, view and combined are not rebuilt here.
            updateMatrices();
        }
    }

    public abstract void updateFrustum();

    /**
     * Re-orthonormalizes the up vector against the direction.
     */
    public void updateMatrices() {
        // right = direction × up, then up = right × direction, which removes any part of up that
        // lies along direction.
        scratch.set(direction).cross(up);
        up.set(scratch).cross(direction).normalize();
    }

    /**
     * Projects world coordinates into the given viewport.
     */
    public Vec3 project(Vec3 worldCoords, float x, float y, float w, float h) {
        worldCoords.project(combined);
        // Maps normalized coordinates in [-1, 1] to the viewport. x = 0 with w = 800 and x offset
        // 0 gives 400.
        worldCoords.x = w * (worldCoords.x + 1) / 2 + x;
        worldCoords.y = h * (worldCoords.y + 1) / 2 + y;
        // Depth goes from [-1, 1] to [0, 1].
        worldCoords.z = (worldCoords.z + 1) / 2;
        return worldCoords;
    }

    /**
     * Moves the camera by the given amount on each axis.
     *
     * @param x the displacement on the x-axis
     * @param y the displacement on the y-axis
     * @param z the displacement on the z-axis
     */
    public void translate(float x, float y, float z) {
        // Moves the position only. Matrices keep their old values until recomputed.
        position.add(x, y, z);
    }


    /**
     * Translates a point given in screen coordinates to world space, using the given viewport.
     */
    public Vec3 unproject(Vec3 screenCoords, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        float x = screenCoords.x - viewportX;
        // Flips y against the full display height to turn a top-left screen origin into a
        // bottom-left one.
        float y = Device.display.getHeight() - screenCoords.y - viewportY;
        // Maps to [-1, 1]. x = 400 in a viewport 800 wide gives 0.
        screenCoords.x = (2 * x) / viewportWidth - 1;
        screenCoords.y = (2 * y) / viewportHeight - 1;
        // Depth goes from [0, 1] to [-1, 1].
        screenCoords.z = 2 * screenCoords.z - 1;
        screenCoords.project(invProjectionView);

        return screenCoords;
    }


}
