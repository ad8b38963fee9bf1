/*
 * Hex cell element with a padded text label. A placeholder shows fixed "Add" / "Hex" text in the
 * placeholder color; other hexes show the given text in the hex color. Animated hexes use an oval
 * mouse-over test.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

public class UiHex extends UiElement {
	String display;
	final boolean placeholder;
	private final boolean animated;
	private final UiLabel label;
	
	public UiHex(UiElement.Params params, String display, boolean placeholder, boolean animated) {
		super(params);
		this.display = display;
		if(placeholder) {
			this.display = "Add\nHex";
		}
		this.placeholder = placeholder;
		this.animated = animated;
		
		if(animated) {
			setMouseOverCheck(MouseOverCheck.OVAL);
		}
		
		// Built after display may have been replaced, so a placeholder's label shows the fixed
		// text. Padding is 0.3 of the element's height.
		label = new UiLabel(getParams(), this.display);
		label.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.3f));
		label.color = placeholder
				? GameSettings.PLACEHOLDER_COLOR
				: GameSettings.HEX_COLOR;
		attach(label);
		
	}
}
