/*
 * Stacks elements vertically inside a scrollable area, each placed below the previous by its
 * offset. The running total is reported as the scrollable content's height.
 */
package com.jallenex.loginode.ui;

public class UiList extends UiElement
{
  float listLength = 0.0f;

  /**
   * These initializers run after the superclass constructor, so getParams() already returns the
   * shared params.
   */
  private UiScrollArea scrollArea = new UiScrollArea(getParams());
  private UiScrollArea.Scrollable scrollable = new UiScrollArea.Scrollable(getParams())
  {
    @Override
    public float getHeightByWidth()
    {
      return UiList.this.listLength;
    }
  };

  public UiList(Params params)
  {
    super(params);
    scrollArea.attach(scrollable);
    attach(scrollArea);
  }

  public void addElement(UiElement element, float height)
  {
    // Each element's top sits at minus the current length from the top edge, and its bottom sits
    // one height further down. Heights 0.2 then 0.3 put the second element's top at -0.2 and leave
    // listLength at 0.5.
    element.setPositioning(new Positioning.Relative()
      .setScale(Positioning.Relative.Scale.WIDTH)
      .setOffsetY2(-listLength, Positioning.Relative.Anchor.HIGH)
      .setOffsetY1(-height, Positioning.Relative.Anchor.OTHER));

    scrollable.attach(element);

    listLength += height;
  }

  public void addDivider(float height)
  {
    listLength += height;
  }
}
