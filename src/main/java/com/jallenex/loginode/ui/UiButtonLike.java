/*
 * Turns a highlightable element into a clickable control that runs one Runnable, either from a
 * pointer event or from a held key chord. The constructor installs the only input listener through
 * the superclass, and the override below then blocks any replacement. The update method polls the
 * keyboard every frame. Both paths fire only while the element is active, has a listener and has a
 * fade of exactly zero.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.jallenex.loginode.AudioManager;
import com.jallenex.loginode.Settings;

import java.util.LinkedList;
import java.util.List;

public class UiButtonLike extends UiHighlightable
{
  public List<Integer> hotkeys = new LinkedList<>();
  protected Runnable buttonClickedListener = null;

  public AudioManager.SoundId onClickSound = AudioManager.SoundId.CLICK;

  public UiButtonLike(Params params)
  {
    super(params);
    setMouseOverCheck(MouseOverCheck.RECTANGLE);
    setAnimator(Animator.FADE);

    // Goes through super because this class's own setInputEventListener throws.
    super.setInputEventListener(inputEvent -> {
      boolean triggered =
        getSettings().getInputType() == Settings.InputType.TOUCH
        ? inputEvent.type == InputHandler.Event.Type.RELEASED
        : inputEvent.type == InputHandler.Event.Type.LEFT;
      // A fade of zero means the element is neither fading in (negative) nor fading out
      // (positive), so clicks during transitions are ignored.
      if (triggered && active && buttonClickedListener != null && getFade() == 0.0f)
      {
        buttonClickedListener.run();
        if (onClickSound != null) getAudioManager().playSound(onClickSound);
      }
    });
  }

  public void setButtonClickedListener(Runnable listener)
  {
    this.buttonClickedListener = listener;
  }

  @Override
  public void setInputEventListener(InputEventListener inputEventListener)
  {
    throw new RuntimeException("Cannot change the InputEventListener of a button.");
  }

  @Override
  protected void update(float dt)
  {
    super.update(dt);

    if (hotkeys.size() > 0 && active && buttonClickedListener != null && getFade() == 0.0f)
    {
      boolean allDown = true, anyTyped = false;
      for (int hotkey : hotkeys)
      {
        allDown &= Gdx.input.isKeyPressed(hotkey);
        anyTyped |= Gdx.input.isKeyJustPressed(hotkey);
      }

      // The chord fires once, on the frame any of its keys goes down while all of them are held.
      // Unlike a click, this path plays no sound.
      if (allDown && anyTyped) buttonClickedListener.run();
    }
  }
}
