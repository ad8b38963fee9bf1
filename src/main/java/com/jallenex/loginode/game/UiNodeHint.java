/*
 * Shows four short bars placed above, right of, below and left of the element's centre, at 0.7
 * widths from it, outside its bounds. update pulses their opacity up and down and starts a
 * fade-out once five seconds have passed.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiRectangle;

public class UiNodeHint extends UiElement
{
  float alpha;
  private boolean goingUp = true;
  float life = 5f;

  public UiNodeHint(Params params) {
    super(params);
    setAnimator(Animator.FADE);
    setFadeTime(0.2f);
    // Consecutive pairs give the directions (0,1), (1,0), (0,-1) and (-1,0); even rows are 0.10
    // wide by 0.15 tall, odd rows the reverse, so each bar points towards the centre.
    int[] offsets = {0, 1, 0, -1, 0};
    for(int i = 0; i < offsets.length - 1; i ++) {
      var width = 0.7f;
      var x = 0.5f + offsets[i] * width;
      var y = 0.5f + offsets[i + 1] * width;
      var thicknessX = i % 2 == 0 ? 0.10f : 0.15f;
      var thicknessY = i % 2 == 0 ? 0.15f : 0.10f;
      UiRectangle line = new UiRectangle(params,
          getSettings().lightOrDark(GameSettings.STANDARD_BLACK, Color.WHITE));
      line.setPositioning(
          new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
              .setOffsetX1(x - thicknessX / 2f, Positioning.Relative.Anchor.LOW)
              .setOffsetY1(y - thicknessY / 2f, Positioning.Relative.Anchor.LOW)
              .setOffsetX2(thicknessX, Positioning.Relative.Anchor.OTHER)
              .setOffsetY2(thicknessY, Positioning.Relative.Anchor.OTHER));
      attach(line);
    }
  }

  /**
   * Draws nothing itself; only the attached bars render.
   */
  @Override
  protected void render()
  {
  }

  @Override
  protected void update(float delta)
  {
    // Turns upward once alpha reaches 0 and downward once it passes 1: at 0.98, a delta of 0.016
    // adds 0.048 to reach 1.028, and the next frame starts falling. A full cycle takes about 2/3
    // s.
    goingUp = goingUp || alpha <= 0f;
    goingUp &= alpha <= 1f;
    alpha += delta * 3f * (goingUp ? 1 : -1);
    this.setLocalAlpha(Util.smoothStep(MathUtils.clamp(alpha, 0, 1)));
    // After five seconds fadeOut is called again on every later frame.
    life -= delta;
    if(life < 0) {
      fadeOut();
    }
  }
}
