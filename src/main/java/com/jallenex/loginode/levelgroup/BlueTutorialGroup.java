/*
 * Defines the blue tutorial group: a factory keyed by the "blue" prefix and the hint text for each
 * of its levels, which are handed to TutorialGroup as LevelData.
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.storage.LevelStore;

import java.util.Arrays;
import java.util.List;

public class BlueTutorialGroup extends TutorialGroup {
  private static final String PREFIX = "blue";

  private BlueTutorialGroup(Settings settings, LevelStore levelStore) {
    super(settings, levelStore, "Blue\nTutorial", PREFIX);
  }

  /**
   * LevelGroupStore tests this factory against each entry's level name and builds the group only
   * on the first match.
   */
  static TutorialFactory getFactory() {
    return new TutorialFactory(PREFIX, BlueTutorialGroup::new);
  }

  @Override
  protected List<LevelData> getLevelData() {
    // Every entry passes the same three flags (true, false, true), whose meaning is defined in
    // LevelData. The fifth hint is empty. In the last entry, String.format ignores the two COLORED
    // arguments because the text has no placeholders.
    return Arrays.asList(
        new LevelData(settings, String.format(
                "Blue nodes show the number of\n" +
                    "steps to the 2nd closest %s node.\n" +
                    "(Blue nodes are also %s)",
                NodeType.ColorType.COLORED, NodeType.ColorType.COLORED),
            true, false, true),
        new LevelData(settings,
            "If you forget what a color means,\n" +
            "check the lower left corner.",
            true, false, true),
        new LevelData(settings, String.format(
            "The closest and second closest\n" +
            "can be equally close."
        ), true, false, true),
        new LevelData(settings, String.format(
            "For example, if there are at least two\n" +
            "Colorful nodes within 1 step of a\n" +
            "Blue node, it will display \"1\"."
        ), true, false, true),
        new LevelData(settings, "", true, false, true),
        new LevelData(settings, String.format(
            "Each node only counts once, even if there\n" +
            "are multiple paths to it.",
            NodeType.ColorType.COLORED, NodeType.ColorType.COLORED),
        true, false, true)
    );
  }
}
