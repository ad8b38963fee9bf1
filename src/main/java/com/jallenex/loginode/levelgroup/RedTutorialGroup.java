/*
 * Defines the red tutorial group, whose hints explain the third-closest distance rule; its factory
 * is keyed by "red".
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.storage.LevelStore;

import java.util.Arrays;
import java.util.List;

public class RedTutorialGroup extends TutorialGroup {
  private static final String PREFIX = "red";

  private RedTutorialGroup(Settings settings, LevelStore levelStore) {
    super(settings, levelStore, "Red\nTutorial", PREFIX);
  }

  static TutorialFactory getFactory() {
    return new TutorialFactory(PREFIX, RedTutorialGroup::new);
  }

  @Override
  protected List<LevelData> getLevelData() {
    // The fourth hint appears only with mouse input and is an empty string for other input types,
    // while all entries share the flags true, false, true.
    return Arrays.asList(
        new LevelData(settings, String.format(
            "Red nodes show the number of\n" +
                "steps to the 3rd closest %s node.",
                NodeType.ColorType.COLORED),
            true, false, true),
        new LevelData(settings, String.format(
            "The first, second and third\n" +
                "closest can be equally close."
        ), true, false, true),
        new LevelData(settings,
            "For example, if there are at least three\n" +
                "Colorful nodes within 2 steps of a\n" +
                "Red node, it will display \"2\".",
            true, false, true),
        new LevelData(settings,
            settings.getInputType() == Settings.InputType.MOUSE ?
            "You can mark nodes as maybe Colorful\n" +
            "or Blank using the middle mouse button." : "",
            true, false, true)
    );
  }
}
