/*
 * Solves a level on a background thread and exposes the result through a status object. A solution
 * is stored only when the solve was not interrupted and its run is still current. An abort clears
 * the solution, so the status is NOT_STARTED whenever no usable solution exists.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.level.State;

public class SolveRunner extends ThreadRunner {
    static class Status {
        enum Type {
            NOT_STARTED,
            RUNNING,
            DONE
        }

        public final Type type;
        public final float runtime;
        public final Solver.Solution solution;

        public Status(Type type, float runtime, Solver.Solution solution) {
            this.type = type;
            this.runtime = runtime;
            this.solution = solution;
        }
    }

    private Level level;
    private volatile Solver.Solution solution = null;

    @Override
    protected void onAbort() {
        // This also runs at the start of every run(), so a new run begins without the previous
        // solution.
        solution = null;
    }

    @Override
    protected void onThread() {
        Solver.Solution solution = Solver.solve(new State(level));

        // A run aborted meanwhile keeps its solution for the outdated level to itself.
        synchronized (this) {
            if (solution.type != Solver.Solution.Type.INTERRUPTED && !aborted()) {
                this.solution = solution;
            }
        }
    }

    public void run(Level level) {
        this.level = level;
        run();
    }

    public void invalidate() {
        abort();
        solution = null;
    }

    public Status getStatus() {
        if (isRunning()) {
            return new Status(Status.Type.RUNNING, runtime(), null);
        } else if (solution == null) {
            return new Status(Status.Type.NOT_STARTED, 0, null);
        } else {
            // The runtime is the finished run's duration in seconds.
            return new Status(Status.Type.DONE, runtime(), solution);
        }
    }
}
