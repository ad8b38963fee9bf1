/*
 * Defines the hexagon tutorial group, whose hints explain the numbers shown outside nodes; its
 * factory is keyed by the "hex" prefix.
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.storage.LevelStore;

import java.util.Arrays;
import java.util.List;

public class HexTutorialGroup extends TutorialGroup {
  private static final String PREFIX = "hex";

  private HexTutorialGroup(Settings settings, LevelStore levelStore) {
    super(settings, levelStore, "Hexagon\nTutorial", PREFIX);
  }

  static TutorialFactory getFactory() {
    return new TutorialFactory(PREFIX, HexTutorialGroup::new);
  }


  @Override
  protected List<LevelData> getLevelData() {
    // The last two entries have no hint text and use the two-argument LevelData constructor.
    return Arrays.asList(
        new LevelData(settings, String.format(
            "Numbers outside of nodes show how many\n" +
                "%s nodes are in their surrounding hexagon.",
            NodeType.ColorType.COLORED),
            true, false, true),
        new LevelData(settings, String.format(
            "The surrounding hexagon might not be complete."
        ), true, false, true),
        new LevelData(settings, ""),
        new LevelData(settings, "")
    );
  }
}
