/*
 * Draws a swipe hint with two icons: the colored choice on the left and the blank choice on the
 * right. Each frame the caller feeds it a swipe distance through updateSwipe, which update then
 * consumes. While feeds keep coming it fades in and grows the icon on the side being swiped
 * toward. Once feeds stop it fades out and lets the distance decay. On touch input, if the last
 * distance reached the choice threshold, it reports one guess to the listener. It detaches itself
 * when fully transparent.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiTexture;
import com.jallenex.loginode.ui.Vec2;

public class UiNodeSwipe extends UiElement {
    public static float FADE_TIME = 0.1f;
    public static float SWIPE_DIST_DECAY_TIME = 0.1f;

    /**
     * Receives the colored or blank guess once a touch swipe goes past the threshold.
     */
    private final UiNode.NodeGuessListener nodeGuessListener;
    private final LevelMeta meta;

    /**
     * Runs from 0 to 1 and drives the element alpha, the icon spacing and the icon size.
     */
    private float opacity = 0;
    private float swipeDist;
    private final Icon[] icons;

    /**
     * updated is set by any updateSwipe call, and swipeDistUpdated only when that call brought a
     * new distance; update clears both every frame.
     */
    boolean updated = false, swipeDistUpdated = false;
    /**
     * Makes sure that at most one guess is reported per instance.
     */
    boolean used = false;

    public UiNodeSwipe(Params params, UiNode.NodeGuessListener nodeGuessListener, LevelMeta meta) {
        super(params);
        this.nodeGuessListener = nodeGuessListener;
        this.meta = meta;
        setLocalAlpha(0);
        icons = new Icon[]{
                new ColoredIcon(getParams()),
                new BlankIcon(getParams())
        };
        for (Icon icon : icons) {
            attach(icon);
        }
    }

    private float getEmphasis(int iconId) {
        // Maps the swipe onto [-1, 1] against the choice distance before smoothing, so any swipe
        // at or past the threshold counts as full emphasis.
        float emphasis = Util.smoothStep(MathUtils.clamp(swipeDist / GameSettings.SWIPE_CHOICE_DIST, -1, 1));
        // The left icon (id 0) negates the value, so a negative (leftward) swipe enlarges the
        // colored icon and shrinks the blank one.
        return iconId == 0 ? -emphasis : emphasis;
    }

    private Positioning getIconPositioning(int iconId) {
        float emphasis = getEmphasis(iconId);
        // emphasis is captured when the lambda is built, but opacity is read live, which is why
        // update rebuilds these positionings every frame.
        return rect -> {
            // At opacity 1 the icon center sits one larger side away from the center, and at
            // opacity 0 it sits 0.7 of that; id 0 goes left and id 1 goes right.
            float x = rect.size.greater() * (1 - (1-opacity)*0.3f) * (iconId == 0 ? -1 : 1);
            // With emphasis 0 and opacity 1 the radius is half the larger side; full emphasis
            // makes it 1.2 times that, and zero opacity takes off another 0.3.
            float radius = rect.size.greater() * (emphasis * 0.2f + 1 - (1-opacity) * 0.3f) / 2f;
            // Offsets by -radius on both axes so the square of side 2*radius is centered at (x, 0)
            // from the element center.
            return new Rect(rect.center().sum(new Vec2(x - radius, -radius)), Vec2.ONE.scale(radius * 2));
        };
    }

    /**
     * A null distance still counts as an update, which keeps the hint visible, but it leaves the
     * stored distance free to decay.
     */
    public void updateSwipe(Float swipeDist) {
        if (swipeDist != null) {
            this.swipeDist = swipeDist;
            swipeDistUpdated = true;
        }
        updated = true;
    }

    @Override
    protected void render() {
        setLocalAlpha(opacity);
    }

    @Override
    protected void update(float delta) {
        for (int i = 0; i < 2; ++i) {
            icons[i].emphasis = getEmphasis(i);
            icons[i].setPositioning(getIconPositioning(i));
        }

        if (updated) {
            // Fades in over FADE_TIME seconds; for example, a delta of 0.02 adds 0.2 each frame,
            // so full opacity takes five frames.
            opacity = Math.min(opacity + delta / FADE_TIME, 1);
        } else {
            // No update arrived this frame, which means the swipe has ended; only touch input
            // turns the final distance into a guess.
            if (getSettings().getInputType() == Settings.InputType.TOUCH && !used) {
                // A swipe at least the choice distance to the left means colored, and the same
                // distance to the right means blank.
                if (swipeDist <= -GameSettings.SWIPE_CHOICE_DIST) {
                    nodeGuessListener.onClick(NodeType.ColorType.COLORED);
                    used = true;
                } else if (swipeDist >= GameSettings.SWIPE_CHOICE_DIST) {
                    nodeGuessListener.onClick(NodeType.ColorType.BLANK);
                    used = true;
                }
            }

            opacity = Math.max(opacity - delta / FADE_TIME, 0);
        }
        updated = false;
        if (!swipeDistUpdated) {
            // Shrinks the magnitude by delta/SWIPE_DIST_DECAY_TIME and keeps the sign, stopping at
            // zero; for example, -0.5 with delta 0.02 becomes -0.3.
            swipeDist = Math.max(0, Math.abs(swipeDist) - delta / SWIPE_DIST_DECAY_TIME) * (swipeDist > 0 ? 1 : -1);
        }
        swipeDistUpdated = false;

        // Opacity starts at 0, so an update with no updateSwipe call before it detaches the
        // element at once.
        if (opacity == 0) {
            detach();
        }
    }

    /**
     * Shared base of both icons, which draws a translucent dark disc behind its children; emphasis
     * is written by the parent every frame.
     */
    class Icon extends UiElement {
        final float PADDING = 0.2f;
        final float ACTION_PADDING = 0.27f;
        final float EDGE = 0.05f;
        float emphasis;

        public Icon(Params params) {
            super(params);
        }

        @Override
        protected void render() {
            ShapeRenderer shapeRenderer = getShapeRenderer();
            shapeRenderer.begin();
            shapeRenderer.setColor(alphify(Util.withAlpha(GameSettings.STANDARD_BLACK, 0.5f)));
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            // The disc radius is 0.35 of the window's larger side, drawn with 40 segments.
            shapeRenderer.circle(getWindow().center().x, getWindow().center().y, getWindow().size.greater() * 0.35f, 40);
            shapeRenderer.end();
        }

        // leftNotRight true for left (colorful), false for right (blank)
        protected UiElement getActionIcon(boolean leftNotRight) {
            // The texture is looked up on every getTexture call, so the action hint follows the
            // current input type.
            UiTexture actionIcon = new UiTexture(getParams()) {
                @Override
                public Texture getTexture() {
                    return getResources().getActionTexture(getSettings().getInputType(), leftNotRight);
                }
            };
            actionIcon.color = Util.withAlpha(Color.BLACK, 0.5f);
            actionIcon.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.WIDTH, ACTION_PADDING));
            return actionIcon;
        }
    }

    class BlankIcon extends Icon {
        public BlankIcon(Params params) {
            super(params);

            // The blank choice is drawn as an actual blank UiNode.
            UiNode blankNode = new UiNode(getParams(), NodeType.BLANK, false);
            blankNode.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, PADDING));
            attach(blankNode);

            attach(getActionIcon(false));
        }
    }

    class ColoredIcon extends Icon {
        public ColoredIcon(Params params) {
            super(params);

            // Falls back to 3 when there is no level meta; the value picks a combined texture from
            // the resources.
            final int maxCount = meta == null ? 3 : meta.maxNodeCount;
            UiTexture coloredNode = new UiTexture(getParams()) {
                @Override
                public Texture getTexture() {
                    return getResources().combinedTextures.get(maxCount);
                }
            };
            coloredNode.color = Color.WHITE;
            coloredNode.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.WIDTH, PADDING));
            attach(coloredNode);

            attach(getActionIcon(true));
        }
    }
}
