/*
 * Back button whose label shows either its text or a "<" symbol, is recoloured every frame between
 * the normal and highlight colours by the highlight amount, and also fires on the Escape key. Its
 * preferred size follows the current label mode so the owner can size it.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButtonLike;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.Vec2;

public class UiBackButton extends UiButtonLike {
    private static final Vec2 textPreferredSize = new Vec2(0.15f, 0.1f);
    private static final Vec2 iconPreferredSize = new Vec2(0.12f, 0.12f);
    /**
     * The owner sets this each frame; false swaps the label to "<" and the button to the smaller
     * icon size.
     */
    boolean textNotSymbol = true;
    public String text = "Quit";
    UiLabel backText;
    public UiBackButton(UiElement.Params params) {
        super(params);
        backText = new UiLabel(params);
        backText.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f));
        attach(backText);
        setAnimator(Animator.RADIAL);
        hotkeys.add(Input.Keys.ESCAPE);
    }

    @Override
    protected void update(float deltaTime) {
        super.update(deltaTime);
        // The base colour is copied before lerp because libGDX's Color.lerp changes the colour it
        // is called on, and lerping the shared constant would alter it everywhere. Highlight 0
        // gives the normal colour and 1 the highlight colour.
        backText.color =
                new Color(GameSettings.BUTTON_NORMAL)
                        .lerp(GameSettings.BUTTON_HIGHLIGHT, highlight);
        backText.colorDark =
                new Color(GameSettings.BUTTON_NORMAL_DARK)
                        .lerp(GameSettings.BUTTON_HIGHLIGHT_DARK, highlight);
        backText.text = textNotSymbol ? text : "<";
    }

    public final Vec2 preferredSize() {
        return textNotSymbol ? textPreferredSize : iconPreferredSize;
    }
}
