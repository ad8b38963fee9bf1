/*
 * Its window is always the full screen size reported by Gdx.graphics. Each update resets input
 * state shared through params before updating the rest of the tree.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;

/**
 * Top-level UI element.
 * Entrypoint to all UI objects.
 */
public final class UiRoot extends UiElement {
    public UiRoot(Params params) {
        super(params);
        setPositioning((rect) -> new Rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
    }

    @Override
    public void renderInternal() {
        super.renderInternal();
    }

    @Override
    public void updateInternal(float dt) {
        // Cleared before any child updates, so each frame starts with no element claiming the
        // mouse.
        params.mouseOverUsed = false;
        if (getInputHandler().currentEvent() == InputHandler.Event.NO_EVENT) {
            // With no input event in progress, no element holds input any longer.
            params.currentInputReceiver = null;
        }
        super.updateInternal(dt);
    }
}
