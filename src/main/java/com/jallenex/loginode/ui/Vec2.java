/*
 * An immutable 2D float vector: every operation returns a new instance, so shared constants such
 * as ZERO and ONE can be passed around freely. equals compares components exactly, and hashCode
 * agrees with it.
 */
package com.jallenex.loginode.ui;

/**
 * Immutable 2D vector class
 */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);
    public static final Vec2 ONE = new Vec2(1, 1);
    public static final Vec2 X = new Vec2(1, 0);
    public static final Vec2 Y = new Vec2(0, 1);
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x; this.y = y;
    }

    public Vec2 sum(Vec2 other) {
        return new Vec2(x + other.x, y + other.y);
    }

    /** Component-wise product with constant */
    public Vec2 scale(float scale) {
        return new Vec2(x * scale, y * scale);
    }
    public Vec2 diff(Vec2 other) {
        return new Vec2(x - other.x, y - other.y);
    }

    public Vec2 transpose() {
        return new Vec2(y, x);
    }

    /**
     * The angle is in radians from the +x axis and gives a unit vector; π/2 gives about (0, 1).
     */
    public static Vec2 dir(float angle) {
        return new Vec2((float) Math.cos(angle), (float) Math.sin(angle));
    }

    public float area() {
        return x * y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Compares components, so (1920, 1080).greater() is 1920 and smaller() is 1080.
     */
    public float greater() {
        return Math.max(x, y);
    }

    public float smaller() {
        return Math.min(x, y);
    }

    /**
     * Linear interpolation from this vector (alpha = 0) to other (alpha = 1).
     */
    public Vec2 interpolate(Vec2 other, float alpha) {
        // From (0, 0) to (4, 8) with alpha 0.25 this gives (1, 2); alpha outside 0 to 1
        // extrapolates.
        return this.scale(1 - alpha).sum(other.scale(alpha));
    }

    @Override
    public boolean equals(Object that) {
        if (that == this) return true;
        if (that == null || !(that instanceof Vec2)) return false;
        Vec2 vthat = (Vec2)that;
        // Exact float comparison, so 0.0 and -0.0 count as equal, while NaN components never match
        // another instance.
        if (vthat.x != x || vthat.y != y) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Adding 0 turns -0 into 0, so vectors that equals() finds equal hash alike.
        return 31 * Float.hashCode(x + 0.0f) + Float.hashCode(y + 0.0f);
    }

    @Override
    public String toString() {
        return String.format("(%.3f, %.3f)", x, y);
    }
}
