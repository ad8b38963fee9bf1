package com.jallenex.loginode.ui;

import com.jallenex.loginode.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 3D perlin noise function, sampled from a 2D plane + a z depth.
 * Oddly optimized to be sampled from various points rather than a grid.
 */
public class Perlin {
    //Multiplier used when hashing grid coordinates into a seed.
    private static final long PRIME = 131;

    private float curZ = 0.0f;
    private Random random = new Random();

    final long seed;
    public Perlin(long seed) {
        this.seed = seed;
    }

    /**
     * Sets the request of which positions to render upon get.
     * The returned list is immutable but is instead updated by the
     * perlin instance when next get is sampled.
     * @param request List of coordinates.
     */
    public void setRequest(List<Vec2> request) {
        // Copied, so later changes to the caller's list do not alter the sampled points.
        this.request = new ArrayList<>(request);
        this.count = request.size();
        values = new ArrayList<>(Collections.nCopies(count, 0f));

        //set to uninitialized, will be updated upon first get()
        low = null;
        // Null layers make updateLayers rebuild both layers with the new grid size on the next
        // getValues.
        high = null;

        minX = minY = 1000000000;
        maxX = maxY = -1000000000;
        for(Vec2 v : request) {
            int x = (int)Math.floor(v.x);
            int y = (int)Math.floor(v.y);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            // The upper bound is floor + 1 because each point also reads the gradients at its next
            // grid corner.
            maxX = Math.max(maxX, x + 1);
            maxY = Math.max(maxY, y + 1);
        }
        if(request.size() == 0) {
            // An empty request would leave the sentinel bounds in place; zeroing them gives a 1x1
            // grid instead.
            minX = minY = maxX = maxY = 0;
        }
        // Inclusive corner count, e.g. points with floored x from 2 to 5 give minX 2, maxX 6 and
        // sizeX 5.
        sizeX = maxX - minX + 1;
        sizeY = maxY - minY + 1;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private float dotGradient(Vec3 relPos, int x, int y, Layer layer) {
        float relX = relPos.x - x;
        float relY = relPos.y - y;
        float relZ = relPos.z - layer.z;
        // Gradients are stored relative to minX/minY, so x and y must lie within [minX, maxX] and
        // [minY, maxY] of the current request.
        return new Vec3(relX, relY, relZ).dot(layer.vectors[x - minX][y - minY]);
    }

    private float interp(float a, float b, float w) {
        return a + (b - a) * Util.smoothStep(w);
    }

    private List<Float> values;
    private int count, sizeX, sizeY;
    private int minX, minY, maxX, maxY;
    private List<Vec2> request;

    /**
     * @return the sampled perlin values for the request.
     */
    public List<Float> getValues() {
        // Must run first so low and high bracket curZ; sz below then lies in [0, 1).
        updateLayers();
        for(int i = 0; i < count; i++) {
            Vec3 pos = new Vec3(request.get(i), this.curZ);
            int x0 = (int)Math.floor(pos.x);
            int y0 = (int)Math.floor(pos.y);
            int x1 = x0 + 1;
            int y1 = y0 + 1;

            // Interpolate between grid point vectors gradients
            float sx = pos.x - x0;
            float sy = pos.y - y0;

            // Interpolate between grid point gradients
            float sz = pos.z - low.z;
            float n0, n1, ix0, ix1, valueLow, valueHigh;

            // Trilinear blend: four corners on the low layer, four on the high layer, then mixed
            // by depth.
            n0 = dotGradient(pos, x0, y0, low);
            n1 = dotGradient(pos, x1, y0, low);
            ix0 = interp(n0, n1, sx);

            n0 = dotGradient(pos, x0, y1, low);
            n1 = dotGradient(pos, x1, y1, low);
            ix1 = interp(n0, n1, sx);

            valueLow = interp(ix0, ix1, sy);


            n0 = dotGradient(pos, x0, y0, high);
            n1 = dotGradient(pos, x1, y0, high);
            ix0 = interp(n0, n1, sx);

            n0 = dotGradient(pos, x0, y1, high);
            n1 = dotGradient(pos, x1, y1, high);
            ix1 = interp(n0, n1, sx);

            valueHigh = interp(ix0, ix1, sy);

            values.set(i, interp(valueLow, valueHigh, sz));
        }
        // A read-only view of the internal list; the next getValues overwrites the values it
        // shows.
        return Collections.unmodifiableList(values);
    }

    /**
     * Increases the z depth of the sample.
     * @param depth amount to move into the current perlin 3D-space.
     */
    public void increaseZ(float depth) {
        curZ += depth;
    }

    /**
     * @return current sampling depth - see increaseZ.
     */
    public float getZ() {
        return curZ;
    }

    /**
     * Gets a vector based on a sampling point.
     * @return Vec3
     */
    private Vec3 getVector(int x, int y, int quantizedZ) {
        // Adds x·131 + y·131² + z·131³ to the seed, so the same cell and depth always rebuild the
        // same gradient. One Random is reseeded for each call, so the result does not depend on
        // call order. Each component comes from nextFloat in [0, 1), so all gradients lie in the
        // positive octant.
        random.setSeed(seed + (x + (y + quantizedZ * PRIME) * PRIME) * PRIME);
        //Uniform sphere gradients would appear smoother, but also more like clouds.
        //Re-sampling until a spherical vector is achieved could be used.
        //Consider squared length before normalizing to early-abort.
        return new Vec3(
                random.nextFloat(),
                random.nextFloat(),
                random.nextFloat()
        ).normalized();
    }

    /**
     * Fills the given array in its constructor; the array must be at least sizeX by sizeY, and
     * passing an old layer's array reuses its storage.
     */
    private class Layer {
        final int z;
        final Vec3[][] vectors;
        Layer(int z, Vec3[][] vectors) {
            this.z = z;
            this.vectors = vectors;
            for(int x = 0; x < sizeX; x++) {
                for(int y = 0; y < sizeY; y++) {
                    vectors[x][y] = getVector(minX + x, minY + y, z);
                }
            }
        }
    }
    private Layer low;
    private Layer high;

    /**
     * Updates the sampling structures.
     * Rebuilds the sampling structures when z crosses an integer.
     * Need to call this before sampling, as high/low =! prev(high/low).
     */
    private void updateLayers() {
        // Layers sit at the integers either side of curZ, e.g. curZ 2.4 uses layers 2 and 3.
        int quantizedLow = (int)Math.floor(this.curZ);
        int quantizedHigh = quantizedLow + 1;
        Layer low = this.low;

        if(low == null) {
            //First update, do the creation of layers.
            this.low = new Layer(quantizedLow, new Vec3[sizeX][sizeY]);
            this.high = new Layer(quantizedHigh, new Vec3[sizeX][sizeY]);
            return;
        }
        // An unchanged integer part keeps both layers as they are.
        if(low.z != quantizedLow) {
            // Moving up by exactly one: the old high becomes low and only the new high is
            // computed, into the old low's array.
            if(high.z == quantizedLow) {
                //Simple carousel
                this.low = high;
                high = new Layer(quantizedHigh, low.vectors);
            } else {
                //Update all
                this.low = new Layer(quantizedLow, this.low.vectors);
                this.high = new Layer(quantizedHigh, high.vectors);
            }
        }
    }

    /**
     * Simple 3D vector.
     */
    static class Vec3 {
        final float x, y, z;
        Vec3(Vec2 vec, float z) {
            this(vec.x, vec.y, z);
        }
        Vec3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
        float dot(Vec3 other) {
            return this.x * other.x + this.y * other.y + this.z * other.z;
        }
        float length() {
            return (float) Math.sqrt(x * x + y * y + z * z);
        }
        Vec3 normalized() {
            return new Vec3(x / length(), y / length(), z / length());
        }
    }
}
