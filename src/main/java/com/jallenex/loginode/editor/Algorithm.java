package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;

public abstract class Algorithm {
    public static final Algorithm IDENTITY  = new Algorithm() {
        @Override
        public Config defaultConfig() {
            return new Config();
        }

        @Override
        public Level generate(Level level, Evaluator evaluator, ProgressListener progressListener) {
            return level;
        }

        @Override
        public String name() {
            return "Identity";
        }
    };

    interface ProgressListener {
        void notifyProgress(float progress);
    }

    private Config config;

    Algorithm() {
        config = defaultConfig();
    }

    public Config getConfig() {
        return config;
    }

    // Default value for the parameters.
    // Called once in constructor.
    abstract Config defaultConfig();

    /**
     * Runs the algorithm.
     * Will be aborted by throwing InterruptedException.
     *
     * @param initial Initial level.
     * @param evaluator given evaluator
     * @param progressListener to notify about progress
     * @return improved level
     */
    abstract Level generate(Level initial, Evaluator evaluator, ProgressListener progressListener) throws InterruptedException;

    abstract String name();
}
