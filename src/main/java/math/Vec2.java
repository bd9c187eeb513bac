/*
 * Mutable 2D float vector whose arithmetic methods change the receiver and return it, so calls can
 * be chained. Use copy() or the copy constructor to get an independent instance before chaining.
 * The static helpers compute a length from raw components without creating a vector. equals and
 * hashCode both compare components through FloatBits.bits, so the two stay consistent.
 */
package math;

import java.io.Serializable;

import util.FloatBits;

public class Vec2 implements Serializable, Vec<Vec2> {
    private static final long serialVersionUID = 913902788239530931L;
    /**
     * Shared instances with public fields; add, scale, set, sub and lerp all modify their
     * receiver, so call copy() on one of these before chaining.
     */
    public static final Vec2 UNIT_X = new Vec2(1, 0);
    public static final Vec2 UNIT_Y = new Vec2(0, 1);
    public static final Vec2 ZERO = new Vec2(0, 0);

    public float x, y;

    public Vec2 () {
    }

    public static float length (float x, float y) {
        return (float)Math.sqrt((x * x + y * y));
    }

    public static float lengthSquared (float x, float y) {
        return (x * x + y * y);
    }

    public Vec2 add (float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    @Override
    public Vec2 add (Vec2 v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public boolean equals (Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Vec2 other = (Vec2)obj;
        if (FloatBits.bits(x) != FloatBits.bits(other.x)) return false;
        if (FloatBits.bits(y) != FloatBits.bits(other.y)) return false;
        return true;
    }

    public Vec2 copy () {
        return new Vec2(this);
    }

    /**
     * The parameters are overwritten with the deltas to the given point before the square root is
     * taken.
     */
    public float distance (float x, float y) {
        x = x - this.x;
        y = y - this.y;
        return (float)Math.sqrt(x * x + y * y);
    }

    public float distance (Vec2 v) {
        float x = v.x - this.x;
        float y = v.y - this.y;
        return (float)Math.sqrt(x * x + y * y);
    }

    public int hashCode () {
        final int prime = 31;
        int result = 1;
        result = prime * result + FloatBits.bits(x);
        result = prime * result + FloatBits.bits(y);
        return result;
    }

    /**
     * Moves this vector toward target by the fraction alpha, with no clamping: alpha 0 keeps it
     * and 1 lands on target. For x 0, target.x 10 and alpha 0.25, x becomes 0*0.75 + 10*0.25 =
     * 2.5.
     */
    public Vec2 lerp (Vec2 target, float alpha) {
        final float oneMinusAlpha = 1 - alpha;
        x = x * oneMinusAlpha + target.x * alpha;
        y = y * oneMinusAlpha + target.y * alpha;
        return this;
    }

    @Override
    public Vec2 scale (final float scale) {
        x *= scale;
        y *= scale;
        return this;
    }

    public Vec2 set (final float x, final float y) {
        this.x = x;
        this.y = y;

        return this;
    }

    @Override
    public Vec2 set (final Vec2 v) {
        this.x = v.x;
        this.y = v.y;

        return this;
    }

    public Vec2 sub (Vec2 v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public String toString () {
        return "(" + x + "," + y + ")";
    }

    public Vec2 (final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 (final Vec2 v) {
        set(v);
    }
}
