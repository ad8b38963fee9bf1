/*
 * Lays out a menu panel as a square with a padded inner area. That area is split into a text
 * region above and a button region below, and the given text is shown in the text region.
 * Subclasses attach their buttons to buttonArea.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.Vec2;

public class UiTextMenu extends UiElement {
	final MenuAction.MenuActionListener menuActionListener;
	protected final UiElement textArea;
	protected final UiElement buttonArea;

	public UiTextMenu(UiElement.Params params, MenuAction.MenuActionListener menuActionListener, String text, float maxHeight) {
		super(params);
		setAnimator(Animator.RADIAL);

		this.menuActionListener = menuActionListener;

		UiElement pusher = new UiElement(params);
		pusher.setPositioning(new Positioning.Composite(
				new Positioning.Fit(Vec2.ONE),
				new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f)
		));
		attach(pusher);

		textArea = new UiElement(params);
		pusher.attach(textArea);
		// The text area's bottom edge sits maxHeight below the top, and the button area's top edge
		// sits on the same line, so the two regions meet there.
		textArea.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetY1(-maxHeight, Positioning.Relative.Anchor.HIGH));

		buttonArea = new UiElement(params);
		pusher.attach(buttonArea);
		buttonArea.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetY2(-maxHeight, Positioning.Relative.Anchor.HIGH));

		UiLabel textLabel = new UiLabel(params, text);
		textLabel.color = GameSettings.STANDARD_BLACK;
		// Text scale grows as maxHeight shrinks: 0.7 gives about 0.043, and 1.0 gives 0.03.
		textLabel.scale = FontManager.Scale.fixed(0.03f / maxHeight);
		textArea.attach(textLabel);
	}

	public UiTextMenu(UiElement.Params params, MenuAction.MenuActionListener menuActionListener, String text) {
		// With maxHeight 1.0 the split lies at the bottom, which leaves the button area no height.
		this(params, menuActionListener, text, 1.0f);
	}
}
