/*
 * Rates one level with a given evaluator on a background thread and keeps the last completed score
 * for polling.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;

public class EvaluatorRunner extends ThreadRunner {
    private Level level;
    private Evaluator evaluator;
    private float score;

    public EvaluatorRunner() {
        super();
        score = 0;
    }

    public void run(Level level, Evaluator evaluator) {
        this.level = level;
        this.evaluator = evaluator;

        run();
    }

    public float getScore() {
        return score;
    }

    @Override
    protected void onThread() {
        try {
            // Before the first completed rating, getScore returns 0.
            score = evaluator.rate(level);
        } catch (InterruptedException ignored) {
            // Score is left unchanged
        }
    }

    @Override
    protected void onAbort() {
        // Need to do nothing
    }
}
