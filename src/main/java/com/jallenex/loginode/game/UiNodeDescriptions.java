/*
 * Builds a legend with one row per numbered node type up to meta.maxNodeCount, plus an optional
 * BLANK row, each pairing a static UiNode icon with a text description. Rows are stacked from the
 * bottom with equal heights that together fill the element. A non-null LevelMeta is required.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class UiNodeDescriptions extends UiElement
{
  private final LevelMeta meta;
  private final List<ListEntry> entries;

  /**
   * Text built from the lower-cased ColorType names; null gives "unknown", and any type not
   * listed, such as EDITOR, throws.
   */
  private String nodeDescription(NodeType nodeType) {
    if (nodeType == null) {
      return "unknown";
    }

    switch(nodeType) {
      case BLANK:
        return NodeType.ColorType.BLANK.toString().toLowerCase();
      case ONE:
        return "steps to closest " + NodeType.ColorType.COLORED.toString().toLowerCase();
      case TWO:
        return "steps to 2nd closest " + NodeType.ColorType.COLORED.toString().toLowerCase();
      case THREE:
        return "steps to 3rd closest " + NodeType.ColorType.COLORED.toString().toLowerCase();
      case FOUR:
        return "steps to 4th closest " + NodeType.ColorType.COLORED.toString().toLowerCase();
      default:
        throw new RuntimeException("Trying to generate description for unknown NodeType");
    }
  }

  public UiNodeDescriptions(
      Params params,
      LevelMeta meta,
      boolean includeBlankNodes)
  {
    super(params);

    this.meta = meta;

    // The row count comes from maxNodeCount, so a null meta is rejected at once.
    if(this.meta == null) {
      throw new RuntimeException("UiNodeDescriptions created with a null LevelMeta");
    }

    entries = new ArrayList<>();
    // Counts 1 to maxNodeCount are mapped through NodeType.fromCount; a maxNodeCount of 0 yields
    // no numbered rows.
    for(int i = 1; i <= this.meta.maxNodeCount; i ++) {
      var nodeType = NodeType.fromCount(i);
      entries.add(new ListEntry(
          getParams(),
          new UiNode(
              getParams(),
              nodeType, false, Optional.empty(), false),
          nodeDescription(nodeType)));
    }
    if(includeBlankNodes) {
      entries.add(new ListEntry(
          getParams(),
          new UiNode(
              getParams(),
              NodeType.BLANK, false),
          nodeDescription(NodeType.BLANK)));
    }

    // With 4 entries f is 0.25, so row 2 starts 0.5 of the height above the bottom and spans 0.25.
    // An empty list skips the loop.
    for(int i = 0; i < entries.size(); i ++) {
      var f = 1f / entries.size();
      var e = entries.get(i);
      e.setPositioning(
          new Positioning.Relative()
              .setScale(Positioning.Relative.Scale.HEIGHT)
              .setOffsetY1(i * f, Positioning.Relative.Anchor.LOW)
              .setOffsetY2(f, Positioning.Relative.Anchor.OTHER));
      attach(e);
    }
  }

  public int numEntries() {
    return entries.size();
  }

  /**
   * Row with the icon as a square at the left, the label starting 1.7 row-heights from the left
   * edge, and both inset by PADDING.
   */
  class ListEntry extends UiElement {
    static final float PADDING = 0.1f;
    static final float TEXT_PADDING = 0.1f;
    ListEntry(
        Params params,
        UiElement icon,
        String description)
    {
      super(params);
      setAnimator(Animator.RADIAL);

      // Right edge one height from the left, with height scaling, so the icon is square.
      icon.setPositioning(
          new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
              .setOffsetX2(1f, Positioning.Relative.Anchor.LOW));

      UiLabel label = new UiLabel(params, description);
      label.color = GameSettings.STANDARD_BLACK;
      label.alignX = FontManager.AlignX.LEFT;
      label.setPositioning(
          new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
              .setOffsetX1(1.7f, Positioning.Relative.Anchor.LOW)
              .setOffsetY1(TEXT_PADDING, Positioning.Relative.Anchor.LOW)
              .setOffsetY2(-TEXT_PADDING, Positioning.Relative.Anchor.HIGH));

      UiElement content = new UiElement(getParams());
      content.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, PADDING));
      content.attach(label);
      content.attach(icon);
      attach(content);
    }
  }
}
