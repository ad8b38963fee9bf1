/*
 * Defines the purple tutorial group, a single hint level explaining the fourth-closest distance;
 * its factory is keyed by "purple".
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.storage.LevelStore;

import java.util.Arrays;
import java.util.List;

public class PurpleTutorialGroup extends TutorialGroup {
  private static final String PREFIX = "purple";

  private PurpleTutorialGroup(Settings settings, LevelStore levelStore) {
    super(settings, levelStore, "Purple\nTutorial", PREFIX);
  }

  static TutorialFactory getFactory() {
    return new TutorialFactory(PREFIX, PurpleTutorialGroup::new);
  }

  @Override
  protected List<LevelData> getLevelData() {
    // The second COLORED argument has no placeholder, and String.format ignores it.
    return Arrays.asList(
        new LevelData(settings, String.format(
                "Purple nodes show the number of\n" +
                    "steps to the 4th closest %s node.",
                NodeType.ColorType.COLORED, NodeType.ColorType.COLORED),
            true, false, true)
    );
  }
}
