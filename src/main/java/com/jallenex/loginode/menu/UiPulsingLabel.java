/*
 * Black label whose alpha rises from 0 to 1 and falls back again, repeating, after a starting
 * delay.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

public class UiPulsingLabel extends UiLabel {
    private boolean goingUp = true;
    float alpha;
    private final float speed;

    public UiPulsingLabel(Params params, String s, float delay, float speed) {
        super(params, s);
        this.speed = speed;
        color = GameSettings.STANDARD_BLACK;
        // Starting below zero keeps it hidden for the delay: delay 3 and speed 1 give -3, which
        // takes 3 seconds to reach 0.
        alpha = -delay * speed;
    }

    @Override
    protected void update(float delta) {
        // It turns upward at or below 0 and downward once above 1, so one full pulse takes about
        // 2/speed seconds.
        goingUp |= alpha <= 0f;
        goingUp &= alpha <= 1f;
        alpha += delta * speed * (goingUp ? 1 : -1);
        setLocalAlpha(MathUtils.clamp(alpha, 0f, 1f));
    }
}
