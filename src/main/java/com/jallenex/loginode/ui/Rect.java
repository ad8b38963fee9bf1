/*
 * Axis-aligned rectangle given by its lower corner pos and its size. Its fields are final, and
 * every operation builds a new Rect or Vec2 rather than changing this one.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.math.MathUtils;

public class Rect {

    public final Vec2 pos;
    public final Vec2 size;

    public Rect(Vec2 pos, Vec2 size) {
        this.pos = pos;
        this.size = size;
    }

    public Rect(float x1, float y1, float w, float h) {
        this(new Vec2(x1, y1), new Vec2(w, h));
    }

    public float x2() {
        return pos.x + size.x;
    }
    public float y2() {
        return pos.y + size.y;
    }
    public float x1() {
        return pos.x;
    }
    public float y1() {
        return pos.y;
    }

    public Rect translate(Vec2 vec) {
        return new Rect(pos.sum(vec), size);
    }

    public Rect transpose() {
        return new Rect(pos, size.transpose());
    }

    public float area() {
        return size.area();
    }

    public Vec2 center() {
        return pos.sum(size.scale(0.5f));
    }

    /**
     * Clamps each coordinate into the rectangle's span, so a point outside moves to the nearest
     * edge: (15, 5) against a rectangle at (0, 0) of size (10, 10) becomes (10, 5).
     */
    public Vec2 contain(Vec2 vec) {
        return new Vec2(
                MathUtils.clamp(vec.x, x1(), x2()),
                MathUtils.clamp(vec.y, y1(), y2())
        );
    }

    public Rect interpolate(Rect other, float amount) {
        return new Rect(this.pos.interpolate(other.pos, amount), this.size.interpolate(other.size, amount));
    }

    /**
     * Each coordinate is uniform over [pos, pos + size), drawn from Math.random.
     */
    public Vec2 randomPoint() {
        return new Vec2((float)Math.random() * size.x, (float)Math.random() * size.y).sum(pos);
    }

    public boolean overlaps(Rect r) {
        // The intervals are closed, so rectangles that only touch count as overlapping: x spans
        // [0, 10] and [10, 20] give a max of 10, which is not above the min of 10.
        if(Math.max(this.x1(), r.x1()) > Math.min(this.x2(), r.x2())) return false;
        if(Math.max(this.y1(), r.y1()) > Math.min(this.y2(), r.y2())) return false;
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) return true;
        if(other == null || !(other instanceof Rect)) return false;
        Rect rect = (Rect)other;
        return rect.pos.equals(pos) && rect.size.equals(size);
    }

    @Override
    public String toString() {
        return String.format("[%s, %s]", pos, size);
    }

}
