/*
 * Receives the InputHandler events; IGNORE does nothing with them.
 */
package com.jallenex.loginode.ui;

public interface InputEventListener {
    InputEventListener IGNORE = inputEvent -> {
    };

    void onEvent(InputHandler.Event event);
}
