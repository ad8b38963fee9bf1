/*
 * Lays out the editor's left side panel as one vertical UiList, built once in the constructor in a
 * fixed order. The order is title, Exit, one button per edit mode, Play, then the history,
 * load/save, solver and algorithm sections, and finally Clear. Each optional section is added,
 * with its leading divider, only when it is non-null, and the addElement weights set relative row
 * heights. currentMode is package-visible state: ModeButton clicks and hotkeys set it, and
 * UiEditor reads it when a node is clicked. render fills the pane with a dark grey whose opacity
 * follows the element's fade.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiList;

public class UiEditorOptionsPane extends UiElement {
    /**
     * Each mode pairs the node type it places with a label and a hotkey. For TOGGLE_COVER the
     * BLANK type only picks the button colour, because UiEditor keeps the clicked node's own type
     * when toggling.
     */
    enum EditMode {
        // Order of enum defines order in which they are displayed in edit mode menu.
        TOGGLE_COVER(NodeType.BLANK, "Toggle Cover", Input.Keys.C),
        BLANK(NodeType.BLANK, "Blank", Input.Keys.NUM_1),
        ONE(NodeType.ONE, "One", Input.Keys.NUM_2),
        TWO(NodeType.TWO, "Two", Input.Keys.NUM_3),
        THREE(NodeType.THREE, "Three", Input.Keys.NUM_4),
        FOUR(NodeType.FOUR, "Four", Input.Keys.NUM_5);

        final NodeType nodeType;
        final String label;
        final int hotkey;

        EditMode(NodeType nodeType, String label, int hotkey) {
            this.nodeType = nodeType;
            this.label = label;
            this.hotkey = hotkey;
        }
    }
    /**
     * Starts on BLANK, so clicks place blank nodes until another mode is chosen.
     */
    EditMode currentMode = EditMode.BLANK;
    final Runnable onExit;
    final Runnable testLevelCallback;
    final Runnable clearLevelCallback;
    private UiList list;

    public UiEditorOptionsPane(Params params, Runnable onExit, UiHistoryButtons historyButtons, UiSolver solver,
                               Runnable testLevelCallback, UiLoadSaveButtons loadSaveButtons, UiAlgorithm uiAlgorithm,
                               Runnable clearLevelCallback) {
        super(params);
        this.onExit = onExit;
        this.testLevelCallback = testLevelCallback;
        this.clearLevelCallback = clearLevelCallback;

        list = new UiList(getParams());
        this.attach(list);

        addLabel("LEVEL EDITOR");
        addDivider();

        UiButton exitButton = new UiButton(getParams());
        exitButton.setButtonClickedListener(onExit);
        exitButton.text = "Exit";
        exitButton.setLabelAlignment(FontManager.AlignX.LEFT);
        list.addElement(exitButton, 0.2f);

        addLabel("Mode");

        // values() follows declaration order, so mode buttons appear in enum order, each with the
        // usual 0.2 row weight.
        for(EditMode mode : EditMode.values()) list.addElement(new ModeButton(getParams(), mode), 0.2f);

        addDivider();

        UiButton playButton = new UiButton(getParams());
        playButton.setButtonClickedListener(testLevelCallback);
        playButton.text = "Play Level (P)";
        playButton.hotkeys.add(Input.Keys.P);
        list.addElement(playButton, 0.2f);

        // Each optional section brings its own divider, so a null section leaves no empty gap.
        if(historyButtons != null) {
            addDivider();
            list.addElement(historyButtons, 0.4f);
        }

        if(loadSaveButtons != null) {
            addDivider();
            list.addElement(loadSaveButtons, 0.6f);
        }

        if(solver != null) {
            addDivider();
            list.addElement(solver, 0.4f);
        }

        if(uiAlgorithm != null) {
            addDivider();
            // A weight of 1.4 equals seven rows of 0.2, which matches the seven equal rows
            // UiAlgorithm lays out.
            list.addElement(uiAlgorithm, 1.4f);
        }

        addDivider();

        UiButton clearButton = new UiButton(getParams());
        clearButton.setButtonClickedListener(clearLevelCallback);
        clearButton.text = "Clear Level";
        list.addElement(clearButton, 0.2f);
    }

    private void addLabel(String text) {
        // Headings get an empty 0.1 spacer above a 0.2 label row.
        list.addElement(new UiElement(getParams()), 0.1f);
        UiLabel label = new UiLabel(getParams(), text);
        label.alignX = FontManager.AlignX.LEFT;
        list.addElement(label, 0.2f);
    }

    private void addDivider() {
        // A divider is just an empty element of weight 0.05.
        list.addElement(new UiElement(getParams()), 0.05f);
    }

    @Override
    protected void render() {
        ShapeRenderer shapeRenderer = getShapeRenderer();
        shapeRenderer.begin();
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        // Passes 1 - |fade| as the alpha, so the pane is opaque at fade 0 and, for example, 0.75
        // at fade 0.25 or -0.25.
        shapeRenderer.setColor(Util.withAlpha(alphify(new Color(0x222222FF)), 1.0f - Math.abs(getFade())));
        shapeRenderer.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
        shapeRenderer.end();
    }

    class ModeButton extends UiButton {

        private final EditMode editMode;
        ModeButton(Params params, EditMode editMode) {
            super(params);
            this.editMode = editMode;
            highlightColor = Color.WHITE;
            // The passive colour follows the mode's node type, except that BLANK uses light grey
            // and TOGGLE_COVER uses dark grey.
            passiveColor = GameSettings.getNodeColor(editMode.nodeType);
            if(editMode == EditMode.BLANK) passiveColor = Color.LIGHT_GRAY;
            else if(editMode == EditMode.TOGGLE_COVER) passiveColor = Color.DARK_GRAY;
            // A click only switches the shared mode; the edit itself happens when a node is
            // clicked in the level view.
            setButtonClickedListener(() -> currentMode = editMode);
            label.alignX = FontManager.AlignX.LEFT;
            hotkeys.add(editMode.hotkey);
        }

        @Override
        protected void update(float delta) {
            // The text is rebuilt every frame so the "> " marker follows currentMode even when it
            // is changed by another button or hotkey, for example "> Blank (1)".
            super.update(delta);
            text = String.format("%s%s (%s)", currentMode == editMode ? "> " : "", editMode.label,
                    Input.Keys.toString(editMode.hotkey));
        }

        @Override
        protected void render() {
            super.render();
        }
    }
}
