/*
 * Shows a level name as one centred, padded black label with a radial animation.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

/**
 * UI element which represents an in-level name with suitable animations and text.
 */
public class UiLevelName extends UiElement {
	public UiLevelName(Params params, String name) {
		super(params);
		setAnimator(Animator.RADIAL);
		// Replaces newlines in the name with spaces, so the name shows on a single line.
		UiLabel label=new UiLabel(getParams(),name.replace('\n',' '));
		label.color=GameSettings.STANDARD_BLACK;
		label.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f));
		label.alignX= FontManager.AlignX.CENTER;
		attach(label);
	}
}
