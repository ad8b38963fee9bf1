/*
 * Maps an animation progress value and a resting Rect to the window, alpha and propagate flag for
 * drawing an element at that moment. The shared constant animators do one of three things: keep
 * the rect and fade alpha by the magnitude of t, slide the rect along a fixed direction with a
 * delay that depends on where it sits in the window, or scale it about the window center. Slider
 * caches corner ranges per window size, so one shared instance serves every element.
 */
package com.jallenex.loginode.ui;

import com.jallenex.loginode.Util;

import java.util.Arrays;
import java.util.function.Function;

public interface Animator {
    Animated animate(float v, Rect bounds, Vec2 windowSize);

    class Animated {
        public final Rect window;
        public final float alpha;
        public final boolean propagate;

        public Animated(Rect window, float alpha, boolean propagate) {
            this.window = window;
            this.alpha = alpha;
            this.propagate = propagate;
        }
    }

    class Radial implements Animator {
        private final float multiplier;

        Radial(float multiplier) {
            this.multiplier = multiplier;
        }

        @Override
        public Animated animate(float v, Rect bounds, Vec2 windowSize) {
            Vec2 center = windowSize.scale(0.5f);
            Vec2 rect_pos = bounds.pos.diff(center);
            // Offset from the window center and size get the same factor, so the rect grows or
            // shrinks about the center rather than about its own corner.
            float multiplier = this.multiplier * Util.signedSquare(Math.abs(v)) + 1.0f;
            Rect newRect = new Rect(
                    rect_pos.scale(multiplier).sum(center),
                    bounds.size.scale(multiplier)
            );

            return new Animator.Animated(newRect, Util.signedSquare(1.0f - Math.abs(v)), false);
        }
    }

    Animator PROPAGATE = (t, r, s) -> new Animated(r, 1.0f, true);
    Animator BLOCK = (t, r, s) -> new Animated(r, 1.0f, false);
    Animator FADE = (t, r, s) -> new Animated(r, 1.0f - Math.abs(t), false);
    Animator FADE_AND_PROPAGATE = (t, r, s) -> new Animated(r, 1.0f - Math.abs(t), true);
    Animator FADE_DIAGONAL = new Slider(Vec2::length, 0.4f, Vec2.ZERO);
    Animator FADE_LIST = new Slider(vec -> vec.y + vec.x / 2, 0.6f, new Vec2(0, -0.03f));
    Animator FADE_SIDE = new Slider(vec -> vec.y, 0.6f, new Vec2(0.03f, 0));
    Animator RADIAL = new Radial(0.1f);

    class Slider implements Animator {
        private final Function<Vec2, Float> valueFunction;
        private final float windowSize;
        private final Vec2 dir;
        /**
         * high, low, lastDimensions and scale are recomputed by updateDimensions only when the
         * window size passed in changes.
         */
        float high;
        Vec2 lastDimensions;
        float low;
        float scale;

        Slider(Function<Vec2, Float> valueFunction, float windowSize, Vec2 dir) {
            this.valueFunction = valueFunction;
            this.windowSize = windowSize;
            this.dir = dir;
        }

        // Bit 0 of corner selects the x extent, bit 1 the y extent.
        private float evalCorner(int corner, Vec2 maxes) {
            // With maxes (800, 600), corner 0 gives (0, 0), 1 gives (800, 0), 2 gives (0, 600) and
            // 3 gives (800, 600).
            return valueFunction.apply(new Vec2(maxes.x * (corner & 1), maxes.y * (corner & 2) / 2f)).floatValue();
        }

        private void updateDimensions(Vec2 dimensions) {
            if (dimensions.equals(this.lastDimensions)) return;
            this.scale = dimensions.greater();
            this.lastDimensions = dimensions;
            int[] corners = new int[]{0, 1, 2, 3};
            // For FADE_SIDE (value = y) on an 800x600 window the corners give low 0 and high 600,
            // the range each rect center is placed in.
            this.low = Arrays.stream(corners).mapToObj(v -> evalCorner(v, dimensions)).min(Float::compareTo).get();
            this.high = Arrays.stream(corners).mapToObj(v -> evalCorner(v, dimensions)).max(Float::compareTo).get();
        }

        @Override
        public Animator.Animated animate(float t, Rect bounds, Vec2 maxes) {
            this.updateDimensions(maxes);
            // The rect center's value is placed within [low, high], so elements at different
            // positions get different offsets for the same t.
            float val = Util.focusInterval(this.valueFunction.apply(bounds.center()), this.low, this.high);
            // Negative t is shifted up by one before the interval step and back down on the next
            // line; !(t >= 0) also sends NaN down that path.
            val = Util.focusInterval2(t + (t < 0 ? 1 : 0), val, this.windowSize);
            if (!(t >= 0)) val -= 1;
            Rect r = bounds.translate(this.dir.scale(this.scale * Util.signedSquare(val)));
            return new Animator.Animated(r, 1.0f - Math.abs(val), false);
        }
    }
}
