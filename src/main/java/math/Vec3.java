/*
 * Mutable 3D float vector in which every mutator routes its result through set(x, y, z) and
 * returns this for chaining. Matrix products read the libGDX Matrix4 value array directly: mul
 * applies the affine part, and project also divides by the computed w. equals and hashCode compare
 * the FloatBits.bits value of each component.
 */
package math;

import com.badlogic.gdx.math.Matrix4;

import java.io.Serializable;

import util.FloatBits;

public class Vec3 implements Serializable, Vec<Vec3> {
    private static final long serialVersionUID = 3840054589595372522L;
    /**
     * Shared mutable instances; copy one with new Vec3(v) before calling any method that modifies
     * the receiver.
     */
    public static final Vec3 UNIT_X = new Vec3(1, 0, 0);
    public static final Vec3 UNIT_Y = new Vec3(0, 1, 0);
    public static final Vec3 UNIT_Z = new Vec3(0, 0, 1);
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    private static final Matrix4 tmp = new Matrix4();
    /** The x-component of this vector **/
    public float x;

    /** The y-component of this vector **/
    public float y;

    /** The z-component of this vector **/
    public float z;

    public Vec3 () {
    }

    public Vec3 add (final float x, final float y, final float z) {
        return this.set(this.x + x, this.y + y, this.z + z);
    }

    @Override
    public Vec3 add (final Vec3 vector) {
        return this.add(vector.x, vector.y, vector.z);
    }

    @Override
    public boolean equals (final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Vec3 other = (Vec3)obj;
        if (FloatBits.bits(this.x) != FloatBits.bits(other.x)) return false;
        if (FloatBits.bits(this.y) != FloatBits.bits(other.y)) return false;
        if (FloatBits.bits(this.z) != FloatBits.bits(other.z)) return false;
        return true;
    }

    /**
     * All three arguments to set are evaluated from the old components before any is assigned,
     * which keeps the product correct. For (1,0,0) crossed with (0,1,0) it yields (0*0-0*1,
     * 0*0-1*0, 1*1-0*0) = (0,0,1).
     */
    public Vec3 cross (final float x, final float y, final float z) {
        return this.set(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
    }

    public Vec3 cross (final Vec3 vector) {
        return this.cross(vector.x, vector.y, vector.z);
    }

    public float dot (final Vec3 vector) {
        return this.x * vector.x + this.y * vector.y + this.z * vector.z;
    }

    @Override
    public int hashCode () {
        final int prime = 31;
        int result = 1;
        result = prime * result + FloatBits.bits(this.x);
        result = prime * result + FloatBits.bits(this.y);
        result = prime * result + FloatBits.bits(this.z);
        return result;
    }

    /**
     * Exact comparison, so a tiny nonzero component such as 1e-7 counts as nonzero.
     */
    public boolean isZero () {
        return this.x == 0 && this.y == 0 && this.z == 0;
    }

    public float length () {
        return (float)Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public float lengthSquared () {
        return (this.x * this.x + this.y * this.y + this.z * this.z);
    }

    /**
     * Treats this vector as a point with w = 1. Each component is one row of the upper 3x4 block,
     * translation (M03, M13, M23) included, and the bottom row is ignored.
     */
    public Vec3 mul (final Matrix4 matrix) {
        final float[] mat = matrix.val;
        return this.set(this.x * mat[Matrix4.M00] + this.y * mat[Matrix4.M01] + this.z * mat[Matrix4.M02] + mat[Matrix4.M03], this.x
            * mat[Matrix4.M10] + this.y * mat[Matrix4.M11] + this.z * mat[Matrix4.M12] + mat[Matrix4.M13], this.x * mat[Matrix4.M20]
            + this.y * mat[Matrix4.M21] + this.z * mat[Matrix4.M22] + mat[Matrix4.M23]);
    }

    /**
     * Skips the square root when the squared length is already 0 or exactly 1, leaving the vector
     * unchanged. For (3,0,4), len2 is 25, so the vector is scaled by 1/5 to (0.6,0,0.8).
     */
    public Vec3 normalize () {
        final float len2 = this.lengthSquared();
        if (len2 == 0f || len2 == 1f) return this;
        return this.scale(1f / (float)Math.sqrt(len2));
    }

    public Vec3 project (final Matrix4 matrix) {
        final float[] tmpMat = matrix.val;
        // w comes from the bottom row with this vector as a point; when it is 0, float division
        // makes invW infinite, so the components become infinite or NaN.
        final float invW = 1 / (this.x * tmpMat[Matrix4.M30] + this.y * tmpMat[Matrix4.M31] + this.z * tmpMat[Matrix4.M32] + tmpMat[Matrix4.M33]);
        // Same row products as mul, each multiplied by 1/w for the perspective divide.
        return this.set((this.x * tmpMat[Matrix4.M00] + this.y * tmpMat[Matrix4.M01] + this.z * tmpMat[Matrix4.M02] + tmpMat[Matrix4.M03])
            * invW, (this.x * tmpMat[Matrix4.M10] + this.y * tmpMat[Matrix4.M11] + this.z * tmpMat[Matrix4.M12] + tmpMat[Matrix4.M13])
            * invW, (this.x * tmpMat[Matrix4.M20] + this.y * tmpMat[Matrix4.M21] + this.z * tmpMat[Matrix4.M22] + tmpMat[Matrix4.M23])
            * invW);
    }

    @Override
    public Vec3 scale (final float scale) {
        return this.set(this.x * scale, this.y * scale, this.z * scale);
    }

    public Vec3 set (final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;

        return this;
    }

    /** Sets the vector to the value of the other vector
     * 
     * @param vector The other vector
     * @return This vector for the purpose of chaining operations together. */
    @Override
    public Vec3 set (final Vec3 vector) {
        return this.set(vector.x, vector.y, vector.z);
    }

    public Vec3 sub (final float x, final float y, final float z) {
        return this.set(this.x - x, this.y - y, this.z - z);
    }

    /** Substracts the given vector from this vector.
     * 
     * @param vector The vector
     * @return This vector for the purpose of chaining operations together. */
    public Vec3 sub (final Vec3 vector) {
        return this.sub(vector.x, vector.y, vector.z);
    }

    @Override
    public String toString () {
        return "(" + this.x + "," + this.y + "," + this.z + ")";
    }

    public Vec3 (Vec3 vector) {
        set(vector);
    }

    /** Constructs a vector with the given components
     * 
     * @param x The x-component
     * @param y The y-component
     * @param z The z-component */
    public Vec3 (final float x, final float y, final float z) {
        this.set(x, y, z);
    }

}
