/*
 * Improves a level by random search: each round rewrites up to four nodes of the best level so
 * far, rates the candidate and keeps it only when the rating beats the best and the solver reports
 * a solution. Candidates are tried either one at a time on the calling thread, or in batches of
 * worker threads that each rate and solve their own candidate while the calling thread compares
 * them in start order. The kept rating only rises, and progress is reported once per round as the
 * share of iterations done.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.level.State;

public class AlgorithmRandom extends Algorithm {
    class MyConfig extends Config {
        /**
         * Parameters register in declaration order. Iterations is an exponent, a thread count of 0
         * selects the sequential branch, and max count is the highest node count that randify may
         * pick.
         */
        Parameter iterations = new Parameter("log2(iterations)", 1, 20, 1, true, 10);
        Parameter threads = new Parameter("threads", 0, 16, 1, true, 4);
        Parameter maxCount = new Parameter("max count", 1, 4, 1, true, 4);
    }

    @Override
    public Level generate(Level initial, Evaluator evaluator, ProgressListener progressListener) throws InterruptedException {
        Level bestLevel = initial;
        MyConfig myConfig = (MyConfig)getConfig();

        // The default exponent 10 gives 1 << 10 = 1024 candidates, and the range 1 to 20 spans 2
        // to 1,048,576.
        int iterations = 1 << (int)myConfig.iterations.getValue();
        int threadCount = (int)myConfig.threads.getValue();
        int maxCount = (int)myConfig.maxCount.getValue();
        float bestRating = evaluator.rate(initial);

        // The iteration counter is advanced inside the branches.
        for (int i = 0; i < iterations; ) {
            progressListener.notifyProgress(i / (float)iterations);

            if (threadCount > 0) {
                SolveThread[] solveThreads = new SolveThread[threadCount];

                // Every worker in a batch starts from the same best level, and i grows by one per
                // worker, so 3 threads and 1024 iterations run 342 batches and 1026 candidates.
                for (int j = 0; j < threadCount; ++j, ++i) {
                    solveThreads[j] = new SolveThread(bestLevel, evaluator, bestRating, maxCount);
                    solveThreads[j].start();
                }

                try {
                    for (SolveThread solveThread : solveThreads) {
                        solveThread.join();

                        // The strict test also guards the solution field. A worker only solves
                        // when its score beats the rating it started with, and bestRating only
                        // rises, so passing here means solution was set; join makes the worker's
                        // fields visible.
                        if (solveThread.score > bestRating) {
                            if (solveThread.solution.type == Solver.Solution.Type.INTERRUPTED) {
                                throw new InterruptedException();
                            } else if (solveThread.solution.type == Solver.Solution.Type.SUCCESS) {
                                bestLevel = solveThread.candidate;
                                bestRating = solveThread.score;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // The workers still solving stop too, before the abort goes on.
                    for (SolveThread solveThread : solveThreads) solveThread.interrupt();
                    throw e;
                }
            } else {
                ++i;
                // Unlike the threaded branch, this branch accepts an equal rating, so a candidate
                // can replace the best without improving it.
                Level candidate = LevelUtils.randify(bestLevel, 4, maxCount);
                float score = evaluator.rate(candidate);

                if (score >= bestRating) {
                    Solver.Solution solution = Solver.solve(new State(candidate));

                    if (solution.type == Solver.Solution.Type.INTERRUPTED) {
                        throw new InterruptedException();
                    } else if (solution.type == Solver.Solution.Type.SUCCESS) {
                        bestLevel = candidate;
                        bestRating = score;
                    }
                }
            }
        }

        return bestLevel;
    }

    @Override
    public Config defaultConfig() {
        return new MyConfig();
    }

    @Override
    public String name() {
        return "Random";
    }

    /**
     * The candidate is built in the constructor on the calling thread, before start().
     */
    private class SolveThread extends Thread {
        public float score;
        public Solver.Solution solution;
        public final Level candidate;

        private final Evaluator evaluator;
        private final float scoreToBeat;

        SolveThread(Level level, Evaluator evaluator, float scoreToBeat, int maxCount) {
            this.candidate = LevelUtils.randify(level, 4, maxCount);
            this.evaluator = evaluator;
            this.scoreToBeat = scoreToBeat;
        }

        @Override
        public void run() {
            try {
                score = evaluator.rate(candidate);

                if (score > scoreToBeat) {
                    solution = Solver.solve(new com.jallenex.loginode.level.State(candidate));
                }
            } catch (InterruptedException e) {
                // A score of -1 stays below any best rating of at least -1, so an interrupted
                // worker never wins.
                score = -1;
            }
        }
    }
}
