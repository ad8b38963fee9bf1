/*
 * Shows the state of a SolveRunner and lets the user start or abort it with one button or the
 * space key. Each update reads the runner's status and rewrites the label and button text from it.
 * It then acts on any click recorded since the last update, sending RUN or ABORT to
 * SolverInputEvent; the runner itself is never started or stopped here.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

public class UiSolver extends UiElement {
    public interface SolverInputEvent {
        enum EventType { RUN, ABORT }
        void onEvent(EventType event);
    }

    /**
     * Set by the click listener and consumed at the end of the next update, so a click is handled
     * once, against the status read in that same update.
     */
    private boolean pressedRunButton = false;
    private SolveRunner solveRunner;
    private final SolverInputEvent solverInputEvent;
    private UiButton runButton;
    private UiLabel info;

    public UiSolver(Params params, SolveRunner solveRunner, SolverInputEvent solverInputEvent) {
        super(params);

        this.solveRunner = solveRunner;
        this.solverInputEvent = solverInputEvent;

        runButton = new UiButton(getParams());
        info = new UiLabel(getParams());

        // Height-scaled halves: the button covers the top half and the info label the bottom half,
        // split at -0.5 from the high edge.
        runButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetY1(-0.5f, Positioning.Relative.Anchor.HIGH));
        runButton.setButtonClickedListener(()->pressedRunButton = true);
        runButton.hotkeys.add(Input.Keys.SPACE);
        info.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetY2(-0.5f, Positioning.Relative.Anchor.HIGH));
        attach(runButton);
        attach(info);
    }

    @Override
    protected void update(float delta) {
        SolveRunner.Status status = solveRunner.getStatus();
        switch (status.type) {
            case NOT_STARTED:
                info.color = Color.WHITE;
                info.text = "Solver not yet run.";
                runButton.text = "Solve (space)";
                break;
            case RUNNING:
                info.color = Color.WHITE;
                // runtime is shown with two decimals; for example, 1.234 becomes "Solver running
                // (1.23 s)".
                info.text = String.format("Solver running (%.2f s)", status.runtime);
                runButton.text = "Abort (space)";
                break;
            case DONE:
                Solver.Solution sol = status.solution;
                switch (sol.type) {
                    case SUCCESS:
                        info.color = info.colorDark = Color.GREEN;
                        // The step count is the length of the solution sequence; for example,
                        // seven moves give "Solvable in 7 steps".
                        info.text = String.format("Solvable in %s steps", sol.sequence.size());
                        break;
                    case FAIL:
                        info.color = info.colorDark = Color.RED;
                        info.text = "Not solvable";
                        break;
                    case TOO_MANY_COVERED:
                        info.color = info.colorDark = Color.YELLOW;
                        info.text = "Too many covered nodes";
                        break;
                    default:
                        info.color = info.colorDark = Color.WHITE;
                        info.text = "Unexpected " + sol.type.toString();
                }
                runButton.text = "Solve (space)";
                break;
        }

        if (pressedRunButton) {
            // Decided from the status read above: a running solver is aborted, and any other state
            // starts a new run.
            if (status.type == SolveRunner.Status.Type.RUNNING) {
                solverInputEvent.onEvent(SolverInputEvent.EventType.ABORT);
            } else {
                solverInputEvent.onEvent(SolverInputEvent.EventType.RUN);
            }
        }
        pressedRunButton = false;
    }
}
