/*
 * Holds the changing data of one play of a Level: which nodes are still covered, the player's
 * marking on each node, and the mistake count. A State is built from a Level, either fresh or by
 * replaying a saved Progress, or it is copied from another State. makeMove uncovers a node only
 * when the guessed color matches the node's type, and it counts a mistake otherwise.
 */
package com.jallenex.loginode.level;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Contains all dynamic information about level completion.
 *
 * As opposed to Level, which should ideally be constant. The constructor also
 * accepts a Progress to reconstruct the progress of an ongoing game.
 */
public class State {
  public static enum MoveResult {
    CORRECT,
    INCORRECT,
    NOTHING
  }

  public static enum Marking {
    NONE,
    COLORED,
    BLANK,
  }

  // Mutable, dynamic state
  private int mistakes = 0;
  // Could technically make do without covered, but may be convenient since
  // is the definition of completion.
  private final List<Boolean> covered;
  private final List<Marking> markings = new ArrayList<>();
  public final Level level;

  public State(Level level, Progress progress) {
    this.level = level;
    for (int i = 0; i < level.nodeCount(); i++)
      markings.add(Marking.NONE);

    covered = level.nodes.stream()
        .map(node -> node.initiallyCovered).collect(Collectors.toList());

    // A null Progress, or one whose group is -1, is ignored, so nodes keep their initial covering
    // and mistakes stays 0.
    if (progress != null && progress.group != -1) {
      mistakes = progress.mistakes;
      // Solved indexes at or beyond the node count are skipped instead of throwing.
      for (int index : progress.solvedIndexes)
        if (index < covered.size())
          covered.set(index, false);
      for (Progress.MarkedNode markedNode : progress.markedNodes)
        setMarking(markedNode.node, markedNode.marking);
    }
  }

  public State(State state) {
    this.level = state.level;
    this.covered = state.covered.stream().collect(Collectors.toList());
    this.mistakes = state.mistakes;
  }

  public State(Level l) {
    this(l, null);
  }

  public boolean isCovered(int i) {
    return covered.get(i);
  }

  public Marking getMarking(int i) {
    return markings.get(i);
  }

  /**
   * Cycles NONE to COLORED to BLANK and back to NONE by ordinal, wrapping with modulo 3.
   */
  public void cycleMarkings(int i) {
    markings.set(i, Marking.values()[(markings.get(i).ordinal() + 1) % Marking.values().length]);
  }

  public void setMarking(int i, Marking m) {
    markings.set(i, m);
  }

  public Level.Node getNode(int i) {
    return level.nodes.get(i);
  }

  public int nodeCount() {
    return level.nodeCount();
  }

  public int coveredLeft() {
    return (int)covered.stream().filter(c -> c).count();
  }

  public Level.Hex getHex(int i) {
    return level.hexes.get(i);
  }

  public int hexCount() {
    return level.hexCount();
  }

  public int getMistakes() {
    return mistakes;
  }

  public void setMistakes(int mistakes) {
    this.mistakes = mistakes;
  }

  /**
   * The fold starts at true and ANDs in each negated covered flag, so any covered node gives false
   * and a level with no nodes gives true.
   */
  public boolean complete() {
    return covered.stream().reduce(true, (c1, c2) -> (c1 & !c2));
  }

  /**
   * An already uncovered node returns NOTHING and leaves mistakes unchanged; a wrong color keeps
   * the node covered but adds one mistake.
   */
  public MoveResult makeMove(int index, NodeType.ColorType type) {
    if (!isCovered(index))
      return MoveResult.NOTHING;
    else if (type == level.nodes.get(index).type.colorType) {
      covered.set(index, false);
      return MoveResult.CORRECT;
    } else {
      mistakes++;
      return MoveResult.INCORRECT;
    }
  }
}
