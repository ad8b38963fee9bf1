/*
 * Wraps a standard "Settings" button in its own element and forwards the click listener to it.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.ui.UiElement;

public class UiSettingsButton extends UiElement {
    /**
     * Field initialisers run after super(params), so getParams() is already set here.
     */
    final UiStandardButton button = new UiStandardButton(getParams(), "Settings");

    public UiSettingsButton(Params params) {
        super(params);
        attach(button);
    }

    public void setButtonClickedListener(Runnable listener) {
        button.setButtonClickedListener(listener);
    }
}
