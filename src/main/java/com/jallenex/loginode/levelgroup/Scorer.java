package com.jallenex.loginode.levelgroup;

/**
 * Converts a mistake count into a score out of MAX and into display text.
 */
public class Scorer {
  public static final int MAX = 3;
  public static String mistakesText(int mistakes) {
    return mistakes == 1 ?
        String.format("%s mistake", mistakes) :
        String.format("%s mistakes", mistakes);
  }

  /**
   * 0 mistakes scores 3, 1 or 2 score 2, and 3 or more score 1; a negative count also falls into
   * the 2 branch.
   */
  public static int mistakesToScore(int mistakes) {
    if (mistakes == 0)
      return Scorer.MAX;
    else if (mistakes <= 2)
      return 2;
    else return 1;
  }
}
