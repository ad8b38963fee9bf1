/*
 * Maps a parent rectangle to a child rectangle for UI layout: each implementation's getWindow
 * takes the parent's Rect and returns a new one. Several implementations wrap other Positioning
 * objects, so calls nest from outer to inner. Offsets and sizes are mostly fractions multiplied by
 * the parent's width or height, so the result scales with the parent. Relative places each edge at
 * an anchor on the parent plus a scaled offset, and Padded configures a Relative. Public non-final
 * fields in Scaled, CenterAt and Fit are read on every getWindow call, so changes show up at the
 * next layout.
 */
package com.jallenex.loginode.ui;

import java.util.function.Supplier;

public interface Positioning {
    /**
     * Returns the parent rectangle itself, so the child covers exactly the parent's area.
     */
    Positioning FILL = self -> self;
    Rect getWindow(Rect parent);

    class Translate implements Positioning {
        private final Vec2 offset;
        public Translate(Vec2 offset) {
            this.offset = offset;
        }

        @Override
        public Rect getWindow(Rect parent) {
            // Both axes of the offset are in units of the parent's height and the size is kept.
            // With a parent of size (200, 100) and an offset of (0.5, 0.1), the window shifts by
            // (50, 10).
            return parent.translate(offset.scale(parent.size.y));
        }
    }

    class Interpolated implements Positioning {
        private Positioning first;
        private Positioning second;
        private Supplier<Float> function;
        public Interpolated(Positioning first, Positioning second, Supplier<Float> function) {
            this.first = first;
            this.second = second;
            this.function = function;
        }

        @Override
        public Rect getWindow(Rect parent) {
            // Both windows come from the same parent, and the supplier is queried on every call,
            // so the blend follows whatever value it currently returns.
            return first.getWindow(parent).interpolate(second.getWindow(parent), function.get());
        }
    }

    class LandscapeOrPortrait implements Positioning {
        private final Positioning landscape;
        private final Positioning portrait;

        public LandscapeOrPortrait(Positioning landscape, Positioning portrait) {
            this.landscape = landscape;
            this.portrait = portrait;
        }

        @Override
        public Rect getWindow(Rect parent) {
            // A square parent, with equal width and height, counts as portrait.
            return parent.size.x > parent.size.y
                    ? landscape.getWindow(parent)
                    : portrait.getWindow(parent);
        }
    }

    /**
     * Positions an element using a composite of two Positioning implementations.
     * Useful for e.g. fitting something that should be centered.
     */
    class Composite implements Positioning {
        private final Positioning outer;
        private final Positioning inner;

        public Composite(Positioning outer, Positioning inner) {
            this.outer = outer;
            this.inner = inner;
        }

        @Override
        public Rect getWindow(Rect parent) {
            // Outer is applied to the parent first and inner works inside that result, so a Padded
            // inner shrinks whatever area the outer chose.
            return inner.getWindow(outer.getWindow(parent));
        }
    }

    class Scaled implements Positioning {
        public enum Scale {
            WIDTH,
            HEIGHT;
        }
        /**
        Relative offset and size of the surrounding Rectangle.
         */
        public Vec2 offset;
        public Vec2 size;
        public Scaled.Scale scaleBy;

        public Scaled(Vec2 offset, Vec2 size) {
            this(offset, size, Scale.WIDTH);
        }
        /**
         * Relative offset and size of the surrounding Rectangle.
         * @param scaleBy Whether to scale by width or height.
         */
        public Scaled(Vec2 offset, Vec2 size, Scale scaleBy) {
            this.scaleBy = scaleBy;
            this.offset = offset;
            this.size = size;
        }

        @Override
        public Rect getWindow(Rect parent) {
            // Offset and size are both multiplied by one scalar, the parent's width by default.
            // Offset counts from the parent's position. A parent at (10, 20) of size (200, 100)
            // with WIDTH, offset (0.1, 0.1) and size (0.5, 0.25) gives pos (30, 40) and size (100,
            // 50).
            final float scale = scaleBy == Scale.WIDTH ? parent.size.x : parent.size.y;
            return new Rect(parent.pos.sum(offset.scale(scale)), size.scale(scale));
        }
    }



    /**
     * Recommended for a fixed center point scaling focal point.
     * This way, the element will scale without changing position.
     */
    class CenterAt implements Positioning {
        public Vec2 center;
        public float radius;
        public CenterAt(Vec2 center, float radius) {
            this.center = center;
            this.radius = radius;
        }
        @Override
        public Rect getWindow(Rect parent) {
            // Center and radius are absolute and are not scaled by the parent; only the parent's
            // position moves the result. Center (5, 5) with radius 2 gives a 4x4 square at (3, 3)
            // plus the parent's origin.
            return new Rect(center.diff(Vec2.ONE.scale(radius)), Vec2.ONE.scale(radius * 2)).translate(parent.pos);
        }
    }

    /**
     * Maintains proportions, margin must be calculated manually.
     */
    class Fit implements Positioning {
        public Vec2 proportions;
        public Fit(Vec2 proportions) {
            this.proportions = proportions;
        }
        @Override
        public Rect getWindow(Rect parent) {
            // Picks the largest scale at which the proportions fit both dimensions, then centres
            // the box in the leftover space. A parent of size (300, 100) with proportions (2, 1)
            // gives scale min(150, 100) = 100, size (200, 100) and a local offset of (50, 0).
            final float scale = Math.min(parent.size.x / proportions.x, parent.size.y / proportions.y);
            final Vec2 size = proportions.scale(scale);
            return new Rect(parent.size.diff(size).scale(0.5f), size).translate(parent.pos);
        }

    }

    class Padded extends Relative {

        /**
         * Padding inside the surrounding Rectangle, shifted by an offset.
         *
         * @param padding Padding on each side.
         */
        public Padded(Scale scaleBy, float padding, Vec2 offset) {
            // Low edges sit at the parent's low side plus the padding, and high edges at the high
            // side minus it, so every side shrinks by the padding and the whole box moves by the
            // offset. With HEIGHT, padding 0.1 and a 200x100 parent, the edges land at x 10 and
            // 190 and at y 10 and 90.
            setScale(scaleBy);
            setOffsetX1(offset.x + padding, Anchor.LOW);
            setOffsetY1(offset.y + padding, Anchor.LOW);
            setOffsetX2(offset.x - padding, Anchor.HIGH);
            setOffsetY2(offset.y - padding, Anchor.HIGH);
        }

        public Padded(Scale scaleBy, float padding) {
            this(scaleBy, padding, Vec2.ZERO);
        }
    }

    class Relative implements Positioning {
        /**
         * The factor is the fraction of the parent's size along the axis where an edge is
         * anchored. OTHER instead measures the edge from the opposite edge on the same axis, and
         * its factor is never used for placement.
         */
        public enum Anchor {
            LOW(0f),
            MIDDLE(0.5f),
            HIGH(1f),
            OTHER(-1f);
            final float factor;
            Anchor(float factor) {
                this.factor = factor;
            }
        }
        public enum Scale {
            WIDTH,
            HEIGHT;
        }

        float offsetX1 = 0;
        Anchor anchorX1 = Anchor.LOW;
        float offsetX2 = 0;
        Anchor anchorX2 = Anchor.HIGH;
        float offsetY1 = 0;
        Anchor anchorY1 = Anchor.LOW;
        float offsetY2 = 0;
        Anchor anchorY2 = Anchor.HIGH;
        /**
         * The defaults span the whole parent: low edges at 0, high edges at the full size, zero
         * offsets, and offsets scaled by height.
         */
        Scale scaleBy = Scale.HEIGHT;

        public Relative() {

        }

        /**
         * Each setter sets an offset together with its anchor and returns this, so calls can be
         * chained.
         */
        public Relative setOffsetX1(float X1, Anchor anchorX1) {
            this.offsetX1 = X1;
            this.anchorX1 = anchorX1;
            return this;
        }

        public Relative setOffsetX2(float X2, Anchor anchorX2) {
            this.offsetX2 = X2;
            this.anchorX2 = anchorX2;
            return this;
        }

        public Relative setOffsetY1(float Y1, Anchor anchorY1) {
            this.offsetY1 = Y1;
            this.anchorY1 = anchorY1;
            return this;
        }

        public Relative setOffsetY2(float Y2, Anchor anchorY2) {
            this.offsetY2 = Y2;
            this.anchorY2 = anchorY2;
            return this;
        }

        /**
         * The absolute size scaling.
         * @param scaleBy Width scales relative to width, height scales relative to height.
         * @return this.
         */
        public Relative setScale(Scale scaleBy) {
            this.scaleBy = scaleBy;
            return this;
        }

        private float fromAnchor(Anchor p, Rect parent, boolean x) {
            final float scaleFactor = x ? parent.size.x : parent.size.y;
            return p.factor * scaleFactor;
        }

        private float calcX1(Rect parent, float scale) {
            // An OTHER anchor takes the opposite edge's final position, offset included, and adds
            // this edge's offset. With x2 at HIGH and x1 at OTHER with offset -0.2, the box is 0.2
            // scale units wide and ends at the right side. Two OTHER anchors on one axis would
            // make these methods call each other without end.
            return (anchorX1 == Anchor.OTHER ? calcX2(parent, scale) : fromAnchor(anchorX1, parent, true)) + offsetX1 * scale;
        }
        private float calcX2(Rect parent, float scale) {
            return (anchorX2 == Anchor.OTHER ? calcX1(parent, scale) : fromAnchor(anchorX2, parent, true)) + offsetX2 * scale;
        }
        private float calcY1(Rect parent, float scale) {
            return (anchorY1 == Anchor.OTHER ? calcY2(parent, scale) : fromAnchor(anchorY1, parent, false)) + offsetY1 * scale;
        }
        private float calcY2(Rect parent, float scale) {
            return (anchorY2 == Anchor.OTHER ? calcY1(parent, scale) : fromAnchor(anchorY2, parent, false)) + offsetY2 * scale;
        }

        @Override
        public Rect getWindow(Rect parent) {
            // This check has to run before any calc method, because it is what prevents the mutual
            // recursion between paired edges.
            if((anchorX1 == Anchor.OTHER && anchorX2 == Anchor.OTHER) || (anchorY1 == Anchor.OTHER && anchorY2 == Anchor.OTHER)) {
                throw new IllegalStateException("Two anchors on the same axis cannot be OTHER.");
            }
            final float scale = scaleBy == Scale.WIDTH ? parent.size.x : parent.size.y;
            float x1 = calcX1(parent, scale);
            float x2 = calcX2(parent, scale);
            float y1 = calcY1(parent, scale);
            float y2 = calcY2(parent, scale);
            // Edges are computed in parent-local coordinates and then moved by the parent's
            // position. Width and height are edge differences, so a second edge that lies below
            // the first one yields a negative size.
            return new Rect(x1, y1, x2 - x1, y2 - y1).translate(parent.pos);
        }
    }
}
