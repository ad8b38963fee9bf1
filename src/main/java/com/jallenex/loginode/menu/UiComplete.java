/*
 * Top-level element that stacks the game's screen switcher and a particle layer inside a shadow
 * wrapper over a Perlin background.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.particles.UiParticleSystem;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiPerlin;
import com.jallenex.loginode.ui.UiShadowWrapper;

public class UiComplete extends UiElement {
    public UiComplete(UiElement.Params params) {
        super(params);
        UiElement content = new UiElement(params);
        content.attach(new UiBase(params));
        content.attach(new UiParticleSystem(params, getParticleSystem()));
        attach(new UiShadowWrapper(params, new UiPerlin(params), content, null));
    }

    /**
     * Each call attaches another splash element; nothing here removes earlier ones.
     */
    public void displayMessage(String message) {
        attach(new UiSplashInfo(getParams(), message));
    }
}
