/*
 * Builds the editor's algorithm panel as seven equal rows stacked down from its top: evaluator
 * choice, evaluator settings, evaluation score, algorithm choice, algorithm settings, a run/abort
 * button, and a progress bar with status text sharing the last row. Clicks only change the
 * selected indices or start work on the two runners. Each frame, update reads the runners' state
 * back into the labels and the bar. Scoring goes through an EvaluatorRunner owned here, and
 * algorithm runs go through the AlgorithmRunner passed in. The level starts as null and is set
 * only by updateLevel, so scoring and runs see null until that is first called.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiProgressBar;

import java.util.List;

public class UiAlgorithm extends UiElement {
    /**
     * Indices into algorithms and evaluators, kept in [0, size) by the modulo in the click
     * handlers; both lists must be non-empty, or the modulo and get calls throw.
     */
    private int selectedAlgorithm = 0;
    private int selectedEvaluator = 0;
    private Level level = null;

    /**
     * Running offset from the panel's top edge, lowered by HEIGHT on each nextPositioning call, so
     * rows come out in the order they are created.
     */
    float currentHeight = 0;
    /**
     * One seventh, because the constructor makes exactly seven nextPositioning calls, so the rows
     * together fill the full height.
     */
    final float HEIGHT = 1.0f / 7.0f;
    /**
     * Raises each row's lower edge by this amount, leaving a blank strip between rows.
     */
    final float GAP = 0.02f;
    private final AlgorithmRunner algorithmRunner;
    private final List<Algorithm> algorithms;
    private final List<Evaluator> evaluators;
    private final EvaluatorRunner evaluatorRunner;

    private UiButton evaluatorButton;
    private UiLabel evaluationScore;
    private UiButton algorithmButton;

    private UiButton runButton;
    private UiProgressBar progressBar;
    private UiLabel info;

    public UiAlgorithm(Params params, UiElement root, AlgorithmRunner algorithmRunner, List<Algorithm> algorithms,
                       List<Evaluator> evaluators) {
        super(params);
        this.algorithmRunner = algorithmRunner;
        this.algorithms = algorithms;
        this.evaluators = evaluators;

        // Created here rather than passed in; only updateScore starts it and only update reads its
        // result.
        this.evaluatorRunner = new EvaluatorRunner();

        // Evaluator configuration.
        evaluatorButton = new UiButton(getParams());
        evaluatorButton.setPositioning(nextPositioning());
        evaluatorButton.setButtonClickedListener(() -> {
            // Cycles through the evaluators, for example 0, 1, 0 with two of them, then rescores
            // because the shown score belonged to the previous evaluator.
            selectedEvaluator = (selectedEvaluator + 1) % evaluators.size();
            updateScore();
        });
        this.attach(evaluatorButton);
        UiButton configureEvaluatorButton = new UiButton(getParams());
        configureEvaluatorButton.setPositioning(nextPositioning());
        // The Config is fetched at click time, so it belongs to whichever evaluator is selected
        // then. The overlay is attached to root, not to this panel, and gets this panel so it can
        // call updateScore after each change.
        configureEvaluatorButton.setButtonClickedListener(() -> root.attach(new UiConfig(getParams(),
                getEvaluator().getConfig(), this)));
        configureEvaluatorButton.text = "Configure evaluator";
        this.attach(configureEvaluatorButton);
        evaluationScore = new UiLabel(getParams());
        evaluationScore.setPositioning(nextPositioning());
        evaluationScore.alignX = FontManager.AlignX.LEFT;
        this.attach(evaluationScore);

        // Algorithm configuration.
        algorithmButton = new UiButton(getParams());
        algorithmButton.setPositioning(nextPositioning());
        // Changing the algorithm does not rescore, since the score depends only on the level and
        // the evaluator.
        algorithmButton.setButtonClickedListener(() -> selectedAlgorithm = (selectedAlgorithm + 1) % algorithms.size());
        this.attach(algorithmButton);
        UiButton configureAlgorithmButton = new UiButton(getParams());
        configureAlgorithmButton.setPositioning(nextPositioning());
        configureAlgorithmButton.setButtonClickedListener(() -> root.attach(new UiConfig(getParams(),
                getAlgorithm().getConfig(), this)));
        configureAlgorithmButton.text = "Configure algorithm";
        this.attach(configureAlgorithmButton);

        // Running algorithm + displaying information.
        runButton = new UiButton(getParams());
        runButton.setPositioning(nextPositioning());
        runButton.setButtonClickedListener(() -> {
            // The same button toggles: it aborts an active run, or otherwise starts one with the
            // currently selected algorithm and evaluator.
            if(algorithmRunner.isRunning()) algorithmRunner.abort();
            else run();
        });
        // Pressing R fires the same listener as clicking.
        runButton.hotkeys.add(Input.Keys.R);
        this.attach(runButton);
        // One positioning is shared by the progress bar and the info label, so the status text
        // occupies the same last-row rectangle as the bar.
        Positioning positioning = nextPositioning();
        progressBar = new UiProgressBar(getParams());
        // The libGDX int constructor takes RGBA8888, so 0 is fully transparent and only the
        // progress part of the bar is drawn.
        progressBar.backgroundColor = new Color(0);
        progressBar.progressColor = Color.SLATE;
        progressBar.setPositioning(positioning);
        this.attach(progressBar);
        info = new UiLabel(getParams());
        info.setPositioning(positioning);
        this.attach(info);
    }

    private Positioning nextPositioning() {
        // Worked example: the first call sets currentHeight to -1/7, giving Y1 of about -0.123 and
        // Y2 of 0, which is the top row less the gap. The second call gives Y1 of about -0.266 and
        // Y2 of -1/7.
        currentHeight -= HEIGHT;
        return new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetY1(currentHeight + GAP, Positioning.Relative.Anchor.HIGH)
                .setOffsetY2(currentHeight + HEIGHT, Positioning.Relative.Anchor.HIGH);
    }

    void run() {
        // Passes the current level, which is still null if updateLevel has not been called yet.
        algorithmRunner.run(level, getAlgorithm(), getEvaluator());
    }
    /**
     * Only starts the evaluation; update later polls isDone and getScore to show the result.
     */
    void updateScore() { evaluatorRunner.run(level, getEvaluator()); }
    /**
     * Called by the editor on every level change, and it rescores right away with the selected
     * evaluator.
     */
    public void updateLevel(Level level) {
        this.level = level;
        updateScore();
    }

    private Algorithm getAlgorithm() { return algorithms.get(selectedAlgorithm); }
    private Evaluator getEvaluator() { return evaluators.get(selectedEvaluator); }

    @Override
    protected void update(float delta) {
        // Until the evaluation finishes, the label shows the elapsed time with two decimals, for
        // example "Evaluating (0.53s)".
        evaluationScore.text = evaluatorRunner.isDone() ? String.format("Evaluation: %s", evaluatorRunner.getScore())
                : String.format("Evaluating (%.2fs)", evaluatorRunner.runtime());
        // Indices are shown 1-based: with one algorithm at index 0 the text reads "Alg. (1/1): "
        // followed by its name.
        algorithmButton.text = String.format("Alg. (%s/%s): %s", selectedAlgorithm + 1, algorithms.size(),
                getAlgorithm().name());
        evaluatorButton.text = String.format("Ev. (%s/%s): %s", selectedEvaluator + 1, evaluators.size(),
                getEvaluator().name());

        // The button text names what a click will do: abort while a run is active, run otherwise.
        runButton.text = algorithmRunner.getStatus().type == AlgorithmRunner.Result.RUNNING ?
                "Abort (R)" : "Run (R)";
        AlgorithmRunner.Status status = algorithmRunner.getStatus();
        progressBar.progress = status.progress;
        // Reset to white every frame, because only the UNSOLVABLE case sets red and it would
        // otherwise stay red after a later success.
        info.color = Color.WHITE;
        switch(status.type) {
            case NOT_RUN:
            // An interrupted run shows the same placeholder as one that never ran.
            case INTERRUPTED:
                info.text = "-";
                break;
            case RUNNING:
                info.text = String.format("Running (%.2fs)", status.runtime);
                break;
            case UNSOLVABLE:
                info.color = Color.RED;
                info.text = "Level unsolvable.";
                break;
            case SUCCESS:
                info.text = String.format("Done in (%.2fs)", status.runtime);
                break;
        }
    }
}
