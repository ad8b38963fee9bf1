/*
 * Shows the game logo as a single texture element fitted inside the logo's area, animated with the
 * FADE animator.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.graphics.Texture;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiTexture;
import com.jallenex.loginode.ui.Vec2;

public class UiMainLogo extends UiElement {
    public UiMainLogo(Params params) {
        super(params);
        final UiTexture mainLogoTexture = new UiTexture(getParams()) {
            @Override
            public Texture getTexture() {
                // The dark-mode setting is read on each call instead of once, so the light or dark
                // logo follows the setting.
                return getSettings().persistent.darkMode() ? getResources().logo_dark : getResources().logo;
            }
        };
        mainLogoTexture.setPositioning(new Positioning.Fit(Vec2.ONE));
        attach(mainLogoTexture);

        setAnimator(Animator.FADE);
    }
}
