/*
 * Rates a level by multiplying several counts, each raised to a configurable exponent. An
 * unsolvable level rates -1, and an interrupted solve becomes an InterruptedException so that
 * callers can abort.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.Solver;

public class EvaluatorStandard extends Evaluator {
    class MyConfig extends Config {
        /**
         * Exponents run from -5 to 5. A negative exponent makes a larger count lower the rating,
         * and 0 removes that factor.
         */
        Parameter steps = new Parameter("Steps to solve exponent", -5, 5, 1, true, 2);
        Parameter covered = new Parameter("Covered nodes exponent", -5, 5, 1, true, 1);
        Parameter colored = new Parameter("Colored nodes exponent", -5, 5, 1, true, 1);
        Parameter blank = new Parameter("Blank nodes exponent", -5, 5, 1, true, 1);
        Parameter numberProd = new Parameter("Displayed number product exponent", -5, 5, 1, true, 0);
        Parameter countProd = new Parameter("Count product exponent", -5, 5, 1, true, 0);
    }

    private static float pow(int base, float power) {
        return (float)Math.pow(base, power);
    }

    private static float pow(float base, float power) {
        return (float)Math.pow(base, power);
    }

    @Override
    public float rate(Level level) throws InterruptedException {
        Solver.Solution solution = Solver.solve(level);
        MyConfig myConfig = (MyConfig)getConfig();

        if (solution.type == Solver.Solution.Type.INTERRUPTED) {
            throw new InterruptedException();
        } else if (solution.type == Solver.Solution.Type.FAIL) {
            // -1 sits below every product, since each factor is a power of a non-negative base.
            return -1;
        } else {
            int stepsToSolve = Solver.solve(level).sequence.size();

            // Counters start at 1 so that an empty count neither zeroes the product nor divides by
            // zero under a negative exponent.
            int numCovered = 1;
            int stepsSum = 1 + stepsToSolve;
            int numBlank = 1;
            float numberProd = 1;
            float countProd  = 1;
            int numColored = 1;

            for (Level.Node node : level.nodes) {
                if (node.initiallyCovered) {
                    ++numCovered;
                }

                if (node.type == NodeType.BLANK) {
                    ++numBlank;
                } else {
                    // Colored here means any non-blank node, while the two products below only
                    // take nodes whose color type is COLORED.
                    ++numColored;
                }

                if (node.type.colorType == NodeType.ColorType.COLORED) {
                    numberProd *= Math.abs(node.getNumber());
                    countProd *= node.type.count;
                }
            }

            // Example with the defaults: 6 steps, 2 covered, 3 colored and 1 blank node give 7^2 *
            // 3 * 4 * 2 = 1176, because the two product exponents are 0.
            return pow(stepsSum, myConfig.steps.getValue()) *
                    pow(numCovered, myConfig.covered.getValue()) *
                    pow(numColored, myConfig.colored.getValue()) *
                    pow(numBlank, myConfig.blank.getValue()) *
                    pow(numberProd, myConfig.numberProd.getValue()) *
                    pow(countProd, myConfig.countProd.getValue());
        }
    }

    @Override
    public Config defaultConfig() {
            return new MyConfig();
    }

    @Override
    public String name() {
        return "Product";
    }
}
