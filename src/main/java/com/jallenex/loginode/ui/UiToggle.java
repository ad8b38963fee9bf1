/*
 * An on/off switch built from three nested ovals: an outer ring in button colour, a white
 * background, and an inner dot coloured by state. A click calls toggle, which flips the state,
 * sets highlight to 2 and reports the new state. update eases highlight toward 1 while hovered or
 * externally highlighted, and toward 0 otherwise.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.game.GameSettings;

import java.util.function.Consumer;

public class UiToggle extends UiButtonLike {
    public boolean toggled;
    /**
     * A one-shot flag cleared on every update; callers must set it each frame to keep the
     * highlight.
     */
    public boolean externallyHighlighted;
    private float highlight = 0;

    private final Consumer<Boolean> onToggle;
    private final UiOval outerOval;
    private final UiOval innerOval;

    public UiToggle(Params params, boolean initialToggle, Consumer<Boolean> onToggle) {
        super(params);
        this.onToggle = onToggle;
        this.toggled = initialToggle;
        this.outerOval = new UiOval(params, GameSettings.BUTTON_NORMAL);
        attach(outerOval);
        // Padding falls from 0.1 at highlight 0 to 0 at 1 and -0.1 at 2, so the outer ring swells.
        outerOval.setPositioning((rect) -> new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f - 0.1f * highlight).getWindow(rect));
        UiOval backgroundOval = new UiOval(params, GameSettings.STANDARD_WHITE);
        backgroundOval.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f));
        outerOval.attach(backgroundOval);
        innerOval = new UiOval(params, GameSettings.BUTTON_NORMAL);
        backgroundOval.attach(innerOval);
        innerOval.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.15f));
        setButtonClickedListener(this::toggle);
    }

    @Override
    protected void update(float dt) {
        super.update(dt);
        innerOval.color = toggled ? GameSettings.BUTTON_NORMAL : GameSettings.STANDARD_WHITE;
        boolean hl = super.highlight > 0 || externallyHighlighted;
        externallyHighlighted = false;
        // Moves by at most dt/highlightTime per frame; with dt 0.02 and highlightTime 0.2, each
        // step is 0.1.
        highlight += MathUtils.clamp((hl ? 1f : 0f) - highlight, -dt / highlightTime, dt / highlightTime);
    }

    public void toggle() {
        toggled = !toggled;
        highlight = 2f;
        onToggle.accept(toggled);
    }
}
