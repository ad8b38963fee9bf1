/*
 * Offers load and save actions for the editor, with a status label below them. Saving asks
 * SaveListener for the name the level was stored under and reports the result in the label.
 * Loading opens a UiLoadView on a separate parent element and passes a chosen file name to
 * LoadListener. Both buttons are created inactive and are switched on only by onLevelUpdated,
 * which runs on the first update and enables them only when the settings allow saving levels.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

public class UiLoadSaveButtons extends UiElement {
    interface LoadListener {
        void onLoad(String name);
    }

    /**
     * Returns the name the level was saved under; an empty string is shown as a saving error.
     */
    interface SaveListener {
        String onSave();
    }
    private final EditorFileManager fileManager;
    private final LoadListener loadListener;
    private final SaveListener saveListener;

    private final UiLabel info;
    private final UiButton loadButton;
    private final UiButton saveButton;

    private final UiElement loadViewParent;

    public UiLoadSaveButtons(Params params, UiElement loadViewParent, EditorFileManager fileManager, LoadListener loadListener, SaveListener saveListener) {
        super(params);
        this.loadViewParent = loadViewParent;
        this.fileManager = fileManager;
        this.loadListener = loadListener;
        this.saveListener = saveListener;

        info = new UiLabel(getParams());
        {
            info.text = "-";
            info.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY2(-2f / 3f, Positioning.Relative.Anchor.HIGH));
        }

        loadButton = new UiButton(getParams());
        {
            loadButton.text = "Load (Ctrl+L)";
            loadButton.hotkeys.add(Input.Keys.CONTROL_LEFT); loadButton.hotkeys.add(Input.Keys.L);
            loadButton.active = false;
            // Height-scaled stack measured from the top edge: load ends at 0.308, save spans 0.358
            // to 2/3, and the info label sits below 2/3.
            loadButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY1(-0.30833334f, Positioning.Relative.Anchor.HIGH));
            loadButton.setButtonClickedListener(()->{
                // A fresh view is built on each click, so the file list reflects the levels stored
                // at that moment. The Return button reports an empty name, which is filtered out
                // here.
                UiLoadView loadView = new UiLoadView(getParams(), fileManager, (fileName) -> {
                    if (!fileName.equals("")) {
                        loadListener.onLoad(fileName);
                    }
                });
                loadViewParent.attach(loadView);
            });
        }

        saveButton = new UiButton(getParams());
        {
            saveButton.text = "Save (Ctrl+S)";
            saveButton.hotkeys.add(Input.Keys.CONTROL_LEFT);
            saveButton.hotkeys.add(Input.Keys.S);
            saveButton.active = false;
            saveButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY2(-0.35833335f, Positioning.Relative.Anchor.HIGH)
                    .setOffsetY1(-2f / 3f, Positioning.Relative.Anchor.HIGH));
            saveButton.setButtonClickedListener(()->{
                // For example, a returned name of lvl1 shows "Saved as lvl1." in white.
                String fileName = saveListener.onSave();
                if (fileName.equals("")) {
                    info.color = Color.RED;
                    info.text = "Saving error.";
                } else {
                    info.color = Color.WHITE;
                    info.text = String.format("Saved as %s.", fileName);
                }
            });
        }

        attach(loadButton);
        attach(saveButton);
        attach(info);
    }

    @Override
    protected void firstUpdate() {
        onLevelUpdated();
    }

    /**
     * Resets the label colour, which a failed save may have left red. It also sets both buttons'
     * active flag from the current save permission in the settings.
     */
    public void onLevelUpdated() {
        info.color = Color.WHITE;
        info.text = getSettings().canSaveLevels() ? "Current level not saved" : "Saving/Loading disabled";
        saveButton.active = loadButton.active = getSettings().canSaveLevels();
    }
}
