/*
 * Runs a level-generating algorithm on a background thread and reports its outcome. Before
 * generating, it checks that the base level is solvable; an unsolvable base ends as UNSOLVABLE
 * without calling the algorithm. A finished level goes to the callback only if its run is still
 * the current one, and getStatus combines the thread state with the stored result and progress.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.level.State;

public class AlgorithmRunner extends ThreadRunner {

    interface ResultCallback {
        void onSuccess(Level level);
    }

    enum Result {
        RUNNING,
        SUCCESS,
        INTERRUPTED,
        UNSOLVABLE,
        NOT_RUN
    }

    private Level base;
    private Algorithm algorithm;
    private Evaluator evaluator;
    private volatile Result result = Result.NOT_RUN;
    private volatile float progress = 0.0f;

    private final ResultCallback callback;

    AlgorithmRunner(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onThread() {
        // Copies the inputs first, so a later run() that replaces the fields does not change what
        // this run works on.
        Level base = this.base;
        Algorithm algorithm = this.algorithm;
        Evaluator evaluator = this.evaluator;
        progress = 0.0f;

        Solver.Solution solution = Solver.solve(new State(base));

        if (solution.type == Solver.Solution.Type.SUCCESS) {
            try {
                // The algorithm's thread writes progress updates, and getStatus reads them through
                // the volatile field.
                Level result = algorithm.generate(base, evaluator, (progress) -> {
                    this.progress = progress;
                });

                // A run aborted meanwhile hands on no outdated level.
                synchronized (this) {
                    if (aborted()) return;
                    this.result = Result.SUCCESS;
                    this.progress = 1.0f;
                    callback.onSuccess(result);
                }
            } catch (InterruptedException e) {
                this.result = Result.INTERRUPTED;
            }
        } else if (solution.type == Solver.Solution.Type.INTERRUPTED) {
            result = Result.INTERRUPTED;
        } else {
            result = Result.UNSOLVABLE;
        }
    }

    @Override
    protected void onAbort() {
        // ThreadRunner.run() aborts before it starts, so every new run first sets INTERRUPTED
        // here.
        this.result = Result.INTERRUPTED;
    }

    public void reset() {
        abort();
        // Replaces the INTERRUPTED that abort() has just set through onAbort.
        this.result = Result.NOT_RUN;
    }

    public void run(Level base, Algorithm algorithm, Evaluator evaluator) {
        this.base = base;
        this.algorithm = algorithm;
        this.evaluator = evaluator;

        run();
    }

    static class Status {
        final Result type;
        final float runtime;
        final Algorithm algorithm;
        final Evaluator evaluator;
        final float progress;

        public Status(Result type, float runtime, Algorithm algorithm, Evaluator evaluator, float progress) {
            this.type = type;
            this.runtime = runtime;
            this.algorithm = algorithm;
            this.evaluator = evaluator;
            this.progress = progress;
        }
    }

    public Status getStatus() {
        if (isRunning()) {
            return new Status(Result.RUNNING, runtime(), algorithm, evaluator, progress);
        } else if (result == Result.SUCCESS) {
            return new Status(Result.SUCCESS, runtime(), algorithm, evaluator, progress);
        } else {
            // Outcomes other than success carry no runtime, algorithm, evaluator or progress.
            return new Status(result, 0, null, null, 0);
        }
    }
}
