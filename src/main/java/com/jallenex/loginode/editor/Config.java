/*
 * Holds a set of adjustable numeric parameters, which each config instance collects in its list so
 * they can be reset together.
 */
package com.jallenex.loginode.editor;

import java.util.LinkedList;
import java.util.List;

public class Config {
    class Parameter {
        final String description;
        final float minValue;
        final float maxValue;
        final float step;
        final boolean integer;
        final float defaultValue;
        private float value;

        public Parameter(String description, float minValue, float maxValue, float step, boolean integer, float defaultValue) {
            this.description = description;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.step = step;
            this.integer = integer;
            this.value = defaultValue;
            this.defaultValue = defaultValue;

            // Each parameter registers itself in its enclosing config. The list is initialised
            // before any subclass field, so parameters declared as subclass fields are listed in
            // declaration order.
            parameters.add(this);
        }

        public void increase() {
            // Steps are clamped to the range, e.g. 4 + 1 with a maximum of 4 stays 4.
            value = Float.min(maxValue, value + step);
        }

        public void decrease() {
            value = Float.max(minValue, value - step);
        }

        public float getValue() {
            // Integer parameters round on read, so 2.6 reads as 3.
            return integer ? Math.round(value) : value;
        }

        public void reset() {
            this.value = defaultValue;
        }
    }

    public List<Parameter> parameters = new LinkedList<>();

    public Config() {}

    public void reset() {
        for (Parameter parameter : parameters) {
            parameter.reset();
        }
    }
}
