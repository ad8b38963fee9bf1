/*
 * Addresses the triangles of a triangular grid with side 1. Within row y, even x gives an
 * upward-pointing triangle and odd x a downward one, with 2k and 2k+1 forming one rhombus. The
 * methods give edge neighbors, the hex lattice points at the corners, the centroid and vertices in
 * the plane, and the inverse lookup from a plane point.
 */
package com.jallenex.loginode.level;

import com.jallenex.loginode.ui.Vec2;

import java.util.LinkedList;
import java.util.List;

public class Coors {
    public static final Coors ZERO = new Coors(0, 0);
    /**
     * Height of a unit equilateral triangle, √3/2, about 0.866, which is the vertical spacing
     * between rows.
     */
    public static final float BASE = (float)Math.sin(Math.PI / 3.0);

    public final int x;
    public final int y;

    public Coors(int x, int y) {
        this.x = x; this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof Coors) {
            Coors other = (Coors)obj;
            return other.x == x && other.y == y;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return String.format("(%d, %d)", x, y);
    }

    @Override
    public int hashCode() {
        // Packs x into the upper bits; distinct coordinates can collide, but equals still tells
        // them apart.
        return (x << 16) + y;
    }

    public List<Coors> adjacent() {
        List<Coors> adjacent = new LinkedList<>();
        adjacent.add(new Coors(x - 1, y));
        // For an upward triangle the third edge is its base, so the neighbor lies in the row
        // below; for a downward one it lies in the row above.
        adjacent.add(new Coors(x + 1, y));

        if (x % 2 == 0)
            adjacent.add(new Coors(x + 1, y - 1));
        else
            adjacent.add(new Coors(x - 1, y + 1));

        return adjacent;
    }

    public List<HexCoors> adjacentHexes() {
        List<HexCoors> adjacent = new LinkedList<>();
        // Floors x/2 for negative x as well: x=-1 and x=-2 both give -1, while Java division alone
        // would give 0 for x=-1.
        int hexX = (x > 0 ? x : x-1) / 2;
        if (x % 2 == 0) {
            adjacent.add(new HexCoors(hexX, y));
            adjacent.add(new HexCoors(hexX + 1, y));
            adjacent.add(new HexCoors(hexX, y + 1));
        } else {
            adjacent.add(new HexCoors(hexX + 1, y));
            adjacent.add(new HexCoors(hexX, y + 1));
            adjacent.add(new HexCoors(hexX + 1, y + 1));
        }
        return adjacent;
    }

    public static Coors fromVec2(Vec2 vec) {
        int y = (int)Math.floor(vec.y / BASE);
        // Shears the point into rhombus columns and doubles the result to get the even (upward)
        // index of that rhombus.
        int x = (int)Math.floor(vec.x - vec.y / (2 * BASE)) * 2;
        // Tests whether the point lies beyond the rhombus diagonal; for example, (1.0, 0.5) gives
        // y=0 and x=0, and 0.5 > 0 picks triangle 1.
        boolean small = vec.y > -2 * vec.x * BASE + 2 * BASE * (x/2 + y + 1);
        return new Coors(x + (small ? 1 : 0), y);
    }

    // Center of the triangle.
    public Vec2 toVec2() {
        // The centroid sits one third of the height from the base: upward triangles use -1/6 and
        // downward ones +1/6; for negative odd x, x % 2 is -1, so it is still treated as odd.
        return new Vec2((x + y + 1) * 0.5f, (y + 0.5f + (x % 2 == 0 ? -1 : 1) / 6f) * BASE);
    }

    public Vec2[] vertices() {
        if (x % 2 == 0) {
            return new Vec2[] {
                    new Vec2((x + y) / 2f, y * BASE),
                    new Vec2((x + y + 1) / 2f, (y + 1) * BASE),
                    new Vec2((x + y + 2) / 2f, y * BASE),
            };
        } else {
            return new Vec2[] {
                    new Vec2((x + y) / 2f, (y + 1) * BASE),
                    new Vec2((x + y + 1) / 2f, y * BASE),
                    new Vec2((x + y + 2) / 2f, (y + 1) * BASE),
            };
        }
    }
}
