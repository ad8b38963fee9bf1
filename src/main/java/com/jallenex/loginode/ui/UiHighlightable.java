/*
 * Adds a highlight level from 0 to 1 that rises while the element is pointed at and active, and
 * falls otherwise. Subclasses read it to draw hover feedback.
 */
package com.jallenex.loginode.ui;

import com.jallenex.loginode.Settings;

public class UiHighlightable extends UiElement
{
  public boolean active = true;
  protected float highlightTime = 0.15f;
  protected float highlight = 0.0f;

  public UiHighlightable(Params params)
  {
    super(params);
  }

  @Override
  protected void update(float dt)
  {
    boolean pointedAt = getSettings().getInputType() == Settings.InputType.TOUCH ?
      mouseOver() && getInputHandler().currentEvent().type == InputHandler.Event.Type.DRAGGING :
      mouseOver();

    if (pointedAt && active)
    {
      // With highlightTime 0.15 and dt 0.05, each frame adds or removes one third, so a full
      // change takes three frames.
      highlight = Math.min(1.0f, highlight + dt / highlightTime);
    }
    else
    {
      highlight = Math.max(0.0f, highlight - dt / highlightTime);
    }
  }
}
