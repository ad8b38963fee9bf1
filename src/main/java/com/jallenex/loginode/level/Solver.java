package com.jallenex.loginode.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Solver {
  private static final boolean PRINT_DEBUG = false;

  /**
   * Counts covered nodes by scanning every node, so each call costs one pass over the level.
   */
  private static int numCovered(State s) {
    int n = 0;
    for (int i = 0; i < s.nodeCount(); i++)
      if (s.isCovered(i))
        n++;
    return n;
  }

  /**
   * Determine if a partially completed state contains a contradiction.
   *
   * The interesting thing here is that the nodes of interest are dependent
   * both on their own type and the color of covered nodes.
   */
  private static boolean contradiction(
      State l, Function<Integer, Boolean> determiner) {
    // Only uncovered, non-blank nodes are checked, because covered nodes do not show a number.
    // Every hex is checked regardless of coverage.
    for (int i = 0; i < l.nodeCount(); i++) {
      Level.Node node = l.getNode(i);
      if (!l.isCovered(i) &&
          node.type.colorType != NodeType.ColorType.BLANK) {
        int expected = l.level.calculateNumber(i, node.type.count, determiner);
        int actual = node.getNumber();
        if (expected != actual) {
          return true;
        }
      }
    }
    for (int i = 0; i < l.hexCount(); i++) {
      Level.Hex hex = l.getHex(i);
      if (l.level.calculateHexNumber(i, determiner) != hex.getNumber()) {
        return true;
      }
    }
    return false;
  }

  private static class DetermineResult {
    final List<Integer> determined;
    final boolean interrupted;

    DetermineResult(List<Integer> determined, boolean interrupted) {
      this.determined = determined;
      this.interrupted = interrupted;
    }
  }

  /**
   * Determine all nodes whose color is trivial.
   */
  private static DetermineResult determine(State l) {
    // Covered nodes get compact bit positions in node order. For example, covered nodes 2, 5 and 9
    // become bits 0, 1 and 2.
    List<Integer> indexes = new ArrayList<>();
    Map<Integer, Integer> nodeToPosition = new HashMap<>();
    for (int i = 0; i < l.nodeCount(); i++)
      if (l.isCovered(i)) {
        nodeToPosition.put(i, indexes.size());
        indexes.add(i);
      }
    int coveredCount = indexes.size();
    // With 63 covered nodes, 1L << 63 would be negative and the loop below would never run, so 62
    // is the largest count allowed.
    if (coveredCount > 62)
      throw new IllegalArgumentException(String.format(
          "Too many covered nodes (%s), solution will take years.",
          coveredCount));
    // One bit per covered node. For example, 3 covered nodes give 0b111 = 7.
    long allBits = (1L << coveredCount) - 1;
    // Bit-AND:ed with any possibility to see which choice is the same for all
    // possibilities
    long unanimous = allBits;
    // Bit-OR:ed with any possiblity to see which choices were used in the
    // possibilities (i.e. rather than just taking it directly for the first
    // one that we find)
    long chosen = 0L;

    boolean possible = false;
    // Each n is one guess: bit p set means the covered node at position p is colored. All
    // 2^coveredCount guesses are tried.
    for (long n = 0; n < (1L << coveredCount); n++) {
      long final_n = n;
      // Thread.interrupted() also clears the flag. The check runs once per guess so a long search
      // can be cancelled.
      if (Thread.interrupted())
        return new DetermineResult(null, true);
      Function<Integer, Boolean> determiner = i -> {
        if (l.isCovered(i)) {
          int p = nodeToPosition.get(i);
          return (final_n & (1L << p)) > 0;
        } else
          return l.getNode(i).type.colorType == NodeType.ColorType.COLORED;
      };
      if (!contradiction(l, determiner)) {
        possible = true;
        unanimous &= n;
        chosen |= n;
      }
    }
    // No guess fits the visible numbers, so the level has no solution.
    if (!possible)
      throw new IllegalArgumentException("Illegal level: no solution found.");
    List<Integer> determined = new LinkedList<>();
    for (int i = 0; i < coveredCount; i++) {
      long mask = 1L << i;
      // A node is forced if it is colored in every consistent guess or blank in every one. For
      // example, guesses 0b101 and 0b100 give unanimous 0b100 and chosen 0b101: bit 2 is forced
      // colored, bit 1 is forced blank, and bit 0 stays open.
      if ((unanimous & mask) != 0 || (mask & chosen) == 0)
        determined.add(indexes.get(i));
    }
    return new DetermineResult(determined, false);
  }

  /**
   * Each inner list holds the nodes forced at one step. The lists are copied and made
   * unmodifiable.
   */
  public static class Solution {
    public final Type type;
    public final List<List<Integer>> sequence;

    private Solution(List<List<Integer>> sequence, Type type) {
      this.type = type;
      this.sequence = Collections.unmodifiableList(
          sequence.stream()
              .map(list -> Collections.unmodifiableList(new ArrayList<>(list)))
              .collect(Collectors.toList()));
    }

    public enum Type {
      SUCCESS,
      INITIAL_SUCCESS,
      FAIL,
      TOO_MANY_COVERED,
      INTERRUPTED
    }
  }

  /**
   * Attempt to solve the level.
   *
   * For each step, if we have one or more trivial nodes, choose them and
   * repeat. If we have none, stop.
   */
  private static Solution solve(State level, boolean simulate) {
    // Simulated moves go to a copy, so the caller's state keeps its covered flags.
    State l = new State(level);
    List<List<Integer>> sequence = new LinkedList<>();

    // Returns a result type instead of letting determine throw.
    if (numCovered(l) > 62)
      return new Solution(sequence, Solution.Type.TOO_MANY_COVERED);

    while (numCovered(l) > 0) {
      DetermineResult result = determine(l);
      if (result.interrupted)
        return new Solution(new LinkedList<>(), Solution.Type.INTERRUPTED);
      List<Integer> determined = result.determined;
      // Nothing is forced, so solving stops here. If covered nodes remain, the result is FAIL.
      if (determined.size() == 0)
        break;
      sequence.add(determined);
      // Moves use the node's true color, so each one is CORRECT and uncovers the node. Without
      // simulation, only the first step is recorded.
      if (simulate) {
        for (int i : determined)
          l.makeMove(i, l.getNode(i).type.colorType);
      } else
        break;
    }
    Solution solution;
    if (simulate) {
      Solution.Type type = numCovered(l) == 0 ?
          Solution.Type.SUCCESS : Solution.Type.FAIL;
      solution = new Solution(sequence, type);
    } else {
      // INITIAL_SUCCESS means at least one forced move exists from the start, or nothing is
      // covered.
      Solution.Type type =
          (numCovered(l) == 0 || sequence.size() > 0) ?
          Solution.Type.INITIAL_SUCCESS : Solution.Type.FAIL;
      solution = new Solution(sequence, type);
    }
    return solution;
  }

  public static Solution solve(State level) {
    return solve(level, true);
  }

  public static Solution solve(Level level) {
    return solve(new State(level), true);
  }

  public static Solution solveInitial(State level) {
    return solve(level, false);
  }
}
