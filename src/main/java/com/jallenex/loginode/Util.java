/*
 * Small math helpers for colours, easing curves and motion under acceleration.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class Util {
    public static Color withAlpha(Color color, float alpha) {
        // Scales the existing alpha rather than replacing it: alpha 0.8 with factor 0.5 gives 0.4.
        return new Color(color.r, color.g, color.b, color.a * alpha);
    }

    public static Color fromRgb(int r, int g, int b) {
        return new Color(r / 255f, g / 255f, b / 255f, 1.0f);
    }

    public static float smoothStep(float x) {
        if (x < 0) {
            // Computes 3x² − 2x³, mirrored for negatives: 0.5 gives 0.5 and -0.5 gives -0.5.
            // Inputs beyond ±1 are not clamped.
            return -smoothStep(-x);
        }
        return 3 * x * x - 2 * x * x * x;
    }

    public static float focusInterval2(float x, float focus, float width) {
        // Places a window of the given width inside 0..1 by focus; width 0.5 and focus 0.5 give
        // 0.25..0.75, where x = 0.5 maps to 0.5.
        float inv = 1 - width;
        float start = inv * focus;
        return focusInterval(x, start, start + width);
    }

    public static float focusInterval(float x, float start, float end) {
        // Clamped first, so results stay within 0..1; start must be below end.
        x = MathUtils.clamp(x, start, end);
        return (x - start) / (end - start);
    }

    public static TravelResult travelDiff(float v, float a, float dt) {
        // Velocity scales by e^(a·dt), and distance is its integral, which needs a nonzero a.
        float coeff = (float) Math.exp(dt * a);
        return new TravelResult(v * coeff, v / a * (coeff - 1));
    }

    public static TravelResult travelFixedAcc(float v, float a, float dt) {
        if (a < 0) {
            // Stops at rest instead of reversing: v 10, a -5 and dt 3 cap dt at 2, giving velocity
            // 0 and distance 10.
            dt = Math.min(dt, -v / a);
        }
        return new TravelResult(v + a * dt, v * dt + a * dt * dt / 2);
    }

    public static class TravelResult {
        public final float velocity;
        public final float distance;

        private TravelResult(float velocity, float distance) {
            this.velocity = velocity;
            this.distance = distance;
        }
    }

    public static float signedSquare(float x) {
        // Returns x times |x|, keeping the sign, so -3 gives -9.
        return x >= 0 ? x * x : x * -x;
    }
}
