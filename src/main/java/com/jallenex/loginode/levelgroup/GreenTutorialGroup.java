/*
 * Defines the green tutorial group, which introduces the two node colors and how to uncover nodes.
 * The uncover hints are built from the current input type in Settings, so their wording matches
 * either clicking or pulling.
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.storage.LevelStore;

import java.util.Arrays;
import java.util.List;

public class GreenTutorialGroup extends TutorialGroup {
  private static final String PREFIX = "green";

  private GreenTutorialGroup(Settings settings, LevelStore levelStore) {
    super(settings, levelStore, "Green\nTutorial", PREFIX);
  }

  static TutorialFactory getFactory() {
    return new TutorialFactory(PREFIX, GreenTutorialGroup::new);
  }

  /**
   * COLORED maps to the input type's action1 and BLANK to its action2, "Left" and "Right" for every
   * input type.
   */
  private String getPullHint(NodeType.ColorType type) {
    String pull;
    if (type == NodeType.ColorType.COLORED)
      pull = settings.getInputType().action1;
    else
      pull = settings.getInputType().action2;
    // With a mouse, the action becomes a click prefix, so COLORED reads "<action1>-click on nodes
    // that you think are COLORED". Other input types use the action as a pull direction instead.
    if (settings.getInputType() == Settings.InputType.MOUSE)
      return String.format("%s-click on nodes that\n" +
          "you think are %s.", pull, type);
    else
      return String.format("Pull nodes that you think\n" +
          "are %s to the %s.", type, pull);
  }

  @Override
  protected List<LevelData> getLevelData() {
    // The first two entries set their own flags, and the last three use the two-argument LevelData
    // constructor. The hints are rebuilt on every call, so they follow the input type current at
    // that moment.
    return Arrays.asList(
        new LevelData(settings, String.format(
                "There are two kinds of\n" +
                    "nodes: %s and %s.", NodeType.ColorType.BLANK, NodeType.ColorType.COLORED),
            false, true, false),
        new LevelData(settings, String.format(
            "Green nodes show the number of\n" +
                "steps to the closest %s node.\n" +
                "(Green nodes are %s)",
            NodeType.ColorType.COLORED, NodeType.ColorType.COLORED),
            true, false, false),
        new LevelData(settings, String.format(
            "Uncover the ?-nodes.\n%s", getPullHint(NodeType.ColorType.COLORED))
        ),
        new LevelData(settings, String.format(
            "Uncover the ?-nodes.\n%s", getPullHint(NodeType.ColorType.BLANK))
        ),
        new LevelData(settings, "Uncover all the nodes\n" +
            "to complete the level!")
    );
  }
}
