/*
 * Hosts the level editor: the current Level is the single source of truth, and updateLevel
 * rebuilds everything that depends on it. That covers history, the solver, the save buttons, the
 * algorithm panel and a freshly built level view. Each edit produces a new Level through
 * LevelUtils and passes through updateLevel, so every edit is recorded in history, while undo and
 * redo pass fromHistory so the restored level is not recorded again. The options pane takes the
 * left OPTIONS_WIDTH of the width and the level view fills the rest. Algorithm results arrive
 * through a callback into a field and are applied on the next update.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Coors;
import com.jallenex.loginode.level.HexCoors;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;

import java.util.Arrays;
import java.util.List;

public class UiEditor extends UiElement {
    public static final String SAVE_DIR = "LogiNodeEditor/";
    /**
     * A single uncovered blank node at the origin, used as the starting level and as the
     * replacement for any level with no nodes.
     */
    public static final Level MINIMAL = new Level.Builder()
            .addNode(NodeType.BLANK, Coors.ZERO, false).build();
    /**
     * Used both as the options pane's right edge and as the level view's left edge, so the two
     * meet exactly.
     */
    private static float OPTIONS_WIDTH = 0.2f;

    private Level level;
    /**
     * Derived from level by LevelUtils.getEditorLevel; the view displays it and click indices are
     * looked up in it, while edits are applied to level.
     */
    private Level editorLevel;
    private UiEditorLevelView levelView;
    private HistoryStore<Level> historyStore = new HistoryStore<>();
    private SolveRunner solveRunner = new SolveRunner();
    /**
     * Written by the algorithm runner's callback and consumed, then cleared, in update.
     */
    private Level algorithmResult = null;
    private final Runnable onExit;
    private EditorFileManager fileManager;

    private UiLoadSaveButtons loadSaveButtons;
    private AlgorithmRunner algorithmRunner;
    private UiAlgorithm uiAlgorithm;
    private UiEditorOptionsPane optionsPane;
    public UiEditor(Params params, Runnable onExit) {
        super(params);
        this.onExit = onExit;
        this.fileManager = new EditorFileManager(getSettings(), SAVE_DIR);
        // A loaded level goes through updateLevel, so loading is recorded in history like any
        // edit; saving writes whatever level is current.
        loadSaveButtons = new UiLoadSaveButtons(getParams(), this, fileManager,
                (fileName) -> updateLevel(fileManager.load(fileName)),
                () -> fileManager.save(level));
        // The callback only stores the result, so the level replacement happens in update rather
        // than inside the runner's callback.
        algorithmRunner = new AlgorithmRunner((algorithmResult) -> this.algorithmResult = algorithmResult);
        // One algorithm and two evaluators, so the panel's selectors show 1/1 and cycle through
        // 1/2 and 2/2.
        List<Algorithm> algorithms = Arrays.asList(new AlgorithmRandom());
        List<Evaluator> evaluators = Arrays.asList(new EvaluatorStandard(), Evaluator.CONSTANT);
        uiAlgorithm = new UiAlgorithm(getParams(), this, algorithmRunner, algorithms, evaluators);
        optionsPane = new UiEditorOptionsPane(
                getParams(), onExit,
                new UiHistoryButtons(getParams(), historyStore, (eventType)
                        -> updateLevel(eventType == UiHistoryButtons.HistoryButtonEvent.EventType.UNDO
                        ? historyStore.undo() : historyStore.redo(), true)),
                new UiSolver(getParams(), solveRunner, (eventType) -> {
                    // RUN solves the current level and ABORT stops the solver; any other event
                    // type is ignored.
                    if(eventType == UiSolver.SolverInputEvent.EventType.RUN) solveRunner.run(level);
                    else if(eventType == UiSolver.SolverInputEvent.EventType.ABORT) solveRunner.abort();
                }),
                () -> {
                    // The test overlay is attached to the editor itself on top of the other
                    // children and plays the current level.
                    UiTestLevel testLevel = new UiTestLevel(getParams(), this.level);
                    this.attach(testLevel);
                    testLevel.fadeIn();
                },
                loadSaveButtons,
                uiAlgorithm,
                () -> updateLevel(LevelUtils.getLevelCleared(this.level)));
        optionsPane.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                        .setOffsetX2(OPTIONS_WIDTH, Positioning.Relative.Anchor.LOW));
        this.attach(optionsPane);
    }

    // Start with the minimal level.
    @Override
    protected void firstUpdate() {
        updateLevel(MINIMAL);
    }

    @Override
    protected void update(float delta) {
        // Applies at most one pending result per frame, then clears the field so the same result
        // is not applied twice.
        Level result = algorithmResult;
        if(result != null) {
            updateLevel(result);
            algorithmResult = null;
        }
    }

    public void updateLevel(Level level, boolean fromHistory) {
        // Any level with no nodes is swapped for MINIMAL, so the editor never holds an empty
        // level.
        if(level.nodeCount() == 0) level = MINIMAL;
        this.level = level;
        this.editorLevel = LevelUtils.getEditorLevel(level);
        if(!fromHistory) historyStore.add(level);
        // The previous solve is invalidated before the new level is solved, so a result for the
        // old level is not shown for the new one.
        solveRunner.invalidate();
        solveRunner.run(level);
        loadSaveButtons.onLevelUpdated();
        uiAlgorithm.updateLevel(level);

        // Replacing ui level view.
        if(levelView != null) levelView.detach();
        levelView = new UiEditorLevelView(getParams(), editorLevel);
        levelView.setNodeGuessListener((index, color) ->
                editNode(editorLevel.nodes.get(index).coors, color == NodeType.ColorType.BLANK));
        levelView.setHexClickListener((index) -> editHex(editorLevel.hexes.get(index).coors));
        levelView.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                .setOffsetX1(OPTIONS_WIDTH, Positioning.Relative.Anchor.LOW));
        this.attach(levelView);
    }

    public void updateLevel(Level level) { updateLevel(level, false); }

    private void editNode(Coors coors, boolean erase) {
        UiEditorOptionsPane.EditMode mode = optionsPane.currentMode;
        if(erase) {
            updateLevel(LevelUtils.getLevelUpdatedNode(level, NodeType.BLANK, coors, false, false));
        } else if(mode == UiEditorOptionsPane.EditMode.TOGGLE_COVER) {
            // nodeAt gives -1 when no node is at the coordinates, and then toggling does nothing.
            int index = level.nodeAt(coors);
            if(index == -1) return;
            Level.Node node = level.nodes.get(index);
            // Keeps the node's type and flips only its covered flag.
            updateLevel(LevelUtils.getLevelUpdatedNode(level, node.type, coors, !node.initiallyCovered, true));
        } else {
            // Every other mode places the mode's node type, uncovered.
            updateLevel(LevelUtils.getLevelUpdatedNode(level, mode.nodeType, coors, false, true));
        }
    }

    private void editHex(HexCoors coors) {
        // Toggles a hex: -1 means none is there, so one is added; otherwise the existing hex is
        // removed.
        boolean add = level.hexAt(coors) == -1;
        updateLevel(LevelUtils.getLevelUpdatedHex(level, coors, add));
    }
}
