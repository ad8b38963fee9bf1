package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;

public abstract class Evaluator {

    public static final Evaluator CONSTANT  = new Evaluator() {

        @Override
        public Config defaultConfig() {
            return new Config();
        }

        @Override
        public String name() {
            return "Constant";
        }

        @Override
        public float rate(Level level) {
            return 1;
        }
    };

    private Config config;

    Evaluator() {
        config = defaultConfig();
    }

    public Config getConfig() {
        return config;
    }

    // The default value for the algorithm's parameters.
    // Should only be called once in constructor.
    abstract Config defaultConfig();

    abstract String name();

    /**
     * Run in thread
     */
    abstract float rate(Level level) throws InterruptedException;
}
