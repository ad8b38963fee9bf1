/*
 * Shows one child at a time, cross-fading from the current child to the next through fade-out
 * callbacks. It also fades an optional back button in or out to match whether the shown child
 * wants one.
 */
package com.jallenex.loginode.ui;

public class UiFadeSwitcher extends UiElement
{
  UiElement current;
  boolean shouldHaveBackButton = false;
  public float switchTime = 0.4f;
  protected UiElement backButton;

  public UiFadeSwitcher(Params params, UiElement backButton)
  {
    super(params);
    this.backButton = backButton;
    if (backButton != null) backButton.setFadeTime(switchTime);
  }

  @Override
  protected void update(float dt)
  {
    if (backButton == null) return;

    // The back button is re-attached with a fade-in. A fade-out detaches it by itself once its
    // fade reaches 1.
    if (shouldHaveBackButton && !backButton.attached())
    {
      backButton.fadeIn();
      attach(backButton);
    }

    if (!shouldHaveBackButton && backButton.attached())
    {
      backButton.fadeOut();
    }
  }

  public void setNext(UiElement next, boolean nextHasBackButton)
  {
    // Requests made while the current child is still fading in or out are dropped.
    if (current != null && current.getFade() != 0.0f) return;

    next.fadeIn();
    next.setFadeTime(switchTime);

    if (current == null)
    {
      attach(next);
      current = next;
      shouldHaveBackButton = nextHasBackButton;
    }
    else
    {
      // The next child is attached only after the current one finishes fading out. The back button
      // appears only then, but it is hidden right away when the next child has none.
      current.setFadeOutListener(() -> {
        current = next;
        attach(next);
        if (nextHasBackButton) shouldHaveBackButton = true;
      });
      current.fadeOut();
      if (!nextHasBackButton) shouldHaveBackButton = false;
    }
  }
}
