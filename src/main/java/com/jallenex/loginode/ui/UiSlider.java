/*
 * A horizontal slider whose value runs from 0 to 1. render draws only the track; a child
 * UiIndicator oval rides along it at ballX and shows the value as a percentage. Dragging, swiping
 * or a LEFT event sets the value from the pointer's x relative to the track ends. update fires
 * onValueChanged once whenever value differs from lastValue, so direct writes to the public value
 * also reach the callback on the next update.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.game.GameSettings;

import java.util.function.Consumer;

public class UiSlider extends UiHighlightable {
    /** Relative to the height of the slider. */
    public final float BALL_RADIUS = 0.4f;
    public final float MARGIN = 0.1f;
    /**
     * Track thickness as a fraction of the slider height.
     */
    public final float THICKNESS = 0.1f;
    public final Color COLOR = GameSettings.STANDARD_BLACK;
    public final Color COLOR_DARK = Color.WHITE;

    private final Consumer<Float> onValueChanged;
    public float value;
    /**
     * Starts equal to the initial value, so construction does not fire the callback.
     */
    private float lastValue;
    private final UiIndicator indicator;

    public UiSlider(Params params, float initalValue,
                    Consumer<Float> onValueChanged) {
        super(params);
        this.onValueChanged = onValueChanged;
        this.value = initalValue;
        this.lastValue = initalValue;
        setAnimator(Animator.FADE_DIAGONAL);
        indicator = new UiIndicator(params);
        attach(indicator);
        setMouseOverCheck(MouseOverCheck.RECTANGLE);
        setInputEventListener(event -> {
            if (event.type == InputHandler.Event.Type.DRAGGING
            || event.type == InputHandler.Event.Type.SWIPING
            || event.type == InputHandler.Event.Type.LEFT) {
                // Maps the pointer x linearly from startX to endX. With window x 0, width 300 and
                // height 40, the margin is 20 and the track runs from 20 to 280; a pointer at 150
                // gives 130/260 = 0.5.
                value = MathUtils.clamp(
                        (event.currentLocation.x - startX()) / (endX() - startX()),
                        0, 1);
            }
        });
    }

    float margin() {
        // Half the height, so the track ends leave room for the ball.
        return getWindow().size.y * 0.5f;
    }

    float ballRadius() {
        // The ball grows with highlight; a highlight of 1 gives half the height.
        return getWindow().size.y * (BALL_RADIUS + 0.1f * highlight);
    }

    float ballX() {
        // Clamped here because value is public and may be set outside 0 to 1.
        return startX() + MathUtils.clamp(value, 0, 1) * (endX() - startX());
    }

    float startX() {
        return getWindow().pos.x + margin();
    }

    float endX() {
        return getWindow().pos.x + getWindow().size.x - margin();
    }

    float y() {
        return getWindow().pos.y + getWindow().size.y * 0.5f;
    }

    @Override
    protected void render() {
        ShapeRenderer sr = getShapeRenderer();
        sr.begin();
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.setColor(alphify(getSettings().lightOrDark(COLOR, COLOR_DARK)));
        float thickness = getWindow().size.y * THICKNESS;
        float length = endX() - startX();
        sr.rect(startX(), y() - thickness * 0.5f, length, thickness);
        sr.end();
    }

    @Override
    protected void update(float dt) {
        super.update(dt);
        // Reporting from update instead of the input listener calls back at most once per frame,
        // however many events arrive.
        if (value != lastValue) {
            lastValue = value;
            onValueChanged.accept(value);
        }
    }

    /**
     * The ball, repositioned by its lambda around ballX() and y(), with a diameter of twice
     * ballRadius(). It carries a label showing the percentage.
     */
    class UiIndicator extends UiOval {
        UiLabel label;
        public UiIndicator(Params params) {
            super(params, COLOR);
            attach(label = new UiLabel(params));
            label.setPositioning(new Positioning.Relative()
                .setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetY1(0.3f, Positioning.Relative.Anchor.LOW)
                .setOffsetY2(-0.3f, Positioning.Relative.Anchor.HIGH)
            );
            label.scale = FontManager.Scale.HEIGHT;
            label.color = GameSettings.STANDARD_WHITE;
            label.colorDark = GameSettings.STANDARD_BLACK;
            setPositioning((rect) -> new Rect(
                    ballX() - ballRadius(), y() - ballRadius(),
                    ballRadius() * 2, ballRadius() * 2
            ));
        }

        @Override
        protected void update(float dt) {
            // Rounds to a whole percent, so 0.456 shows "46".
            label.text = "" + Math.round(value * 100);
        }
        @Override
        protected void render() {
            super.render();
            // The colour is set after drawing, so a theme switch shows on the following frame.
            color = getSettings().lightOrDark(COLOR, COLOR_DARK);
        }
    }
}
