/*
 * Draws a filled ellipse filling its window in its colour, scaled by the element's inherited
 * alpha.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class UiOval extends UiElement
{
  public Color color;

  public UiOval(Params params, Color color)
  {
    super(params);
    this.color = color;
    setAnimator(Animator.FADE);
  }

  @Override
  protected void render()
  {
    ShapeRenderer s = getShapeRenderer();
    s.begin();
    s.set(ShapeRenderer.ShapeType.Filled);
    s.setColor(alphify(color));
    // Uses 50 segments. The shape renderer is begun and ended on every call.
    s.ellipse(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y, 50);
    s.end();
  }
}
