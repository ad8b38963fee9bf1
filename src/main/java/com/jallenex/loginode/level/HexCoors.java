/*
 * Addresses the vertices of the triangular grid that Coors uses, on a skewed lattice where hex (x,
 * y) lies at plane point (x + y/2, y·√3/2). adjacent returns the six triangles that meet at that
 * vertex, and toVec2 gives its position.
 */
package com.jallenex.loginode.level;

import com.jallenex.loginode.ui.Vec2;

import java.util.LinkedList;
import java.util.List;

public class HexCoors {
    public static final float BASE = (float)Math.sin(Math.PI / 3.0);
    public final int x;
    public final int y;

    public HexCoors(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj != null && obj instanceof HexCoors) {
            HexCoors coors = (HexCoors) obj;
            return coors.x == x && coors.y == y;
        } else {
            return false;
        }
    }

    public String toString() {
        return String.format("H(%d, %d)", x, y);
    }

    public int hashCode() {
        return (x << 16) + y;
    }

    public List<Coors> adjacent() {
        List<Coors> adjacent = new LinkedList<>();
        // The first three are the triangles of row y just to the left of the point, and the last
        // three are those of row y-1 below it.
        adjacent.add(new Coors(2*x, y));
        adjacent.add(new Coors(2*x - 1, y));
        adjacent.add(new Coors(2*x - 2, y));
        adjacent.add(new Coors(2*x - 1, y - 1));
        adjacent.add(new Coors(2*x, y - 1));
        adjacent.add(new Coors(2*x + 1, y - 1));
        return adjacent;
    }

    public Vec2 toVec2() {
        // For example, H(1, 2) maps to (2, 2·BASE), the same point that Coors.vertices produces
        // for that corner.
        return new Vec2(x + 0.5f*y, BASE * y);
    }
}
