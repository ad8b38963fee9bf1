/*
 * Shows an Undo and a Redo button side by side. Each button reports its click to the
 * HistoryButtonEvent callback as UNDO or REDO and does not touch the history itself. The
 * HistoryStore is only read, on each update, to enable a button when there is something to undo or
 * redo.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Input;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;

public class UiHistoryButtons extends UiElement {
    /**
     * Callback supplied by the owner, which decides what undo and redo actually do to the level.
     */
    interface HistoryButtonEvent {
        enum EventType {UNDO, REDO}

        void onEvent(EventType event);
    }

    private UiButton undoButton, redoButton;

    private final HistoryStore<Level> historyStore;
    private final HistoryButtonEvent historyButtonEvent;

    public UiHistoryButtons(Params params, HistoryStore<Level> historyStore, HistoryButtonEvent historyButtonEvent) {
        super(params);
        this.historyStore = historyStore;
        this.historyButtonEvent = historyButtonEvent;

        undoButton = new UiButton(getParams());
        {
            undoButton.text = "Undo\nCtrl-Z";
            undoButton.setButtonClickedListener(() -> historyButtonEvent.onEvent(HistoryButtonEvent.EventType.UNDO));
            // Width-scaled: the undo button ends 0.475 of the width from the low edge and the redo
            // button begins at 0.525, leaving a 0.05 gap between them.
            undoButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX2(0.475f, Positioning.Relative.Anchor.LOW));
            undoButton.hotkeys.add(Input.Keys.CONTROL_LEFT); undoButton.hotkeys.add(Input.Keys.Z);
        }

        redoButton = new UiButton(getParams());
        {
            redoButton.text = "Redo\nCtrl-Y";
            redoButton.setButtonClickedListener(() -> historyButtonEvent.onEvent(HistoryButtonEvent.EventType.REDO));
            redoButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX1(0.525f, Positioning.Relative.Anchor.LOW));
            redoButton.hotkeys.add(Input.Keys.CONTROL_LEFT); redoButton.hotkeys.add(Input.Keys.Y);
        }

        attach(undoButton);
        attach(redoButton);
    }

    @Override
    protected void update(float delta) {
        // Re-read on every update so the buttons follow history changes made by any path,
        // including the hotkeys.
        undoButton.active = historyStore.hasUndo();
        redoButton.active = historyStore.hasRedo();
    }
}
