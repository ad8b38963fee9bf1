/*
 * Shows a fixed message in the upper 0.7 of the panel, with a centered button below it that shows
 * the price from the settings.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.UiElement;

public class UiTrialOverMenu extends UiTextMenu {
	public UiTrialOverMenu(UiElement.Params params, MenuAction.MenuActionListener menuActionListener) {
		super(params, menuActionListener, "You have now played all levels\nin the free version of the game.\nBuy the full game to get 60 more levels.", 0.7f);

		UiStandardButton buyButton = new UiStandardButton(params, "Buy full version\n" + params.settings.getPrice());
		buyButton.label.alignX = FontManager.AlignX.CENTER;
		buyButton.label.scale = FontManager.Scale.fixed(0.2f);
		// Clicking calls buyPremium on the settings' natives.
		buyButton.setButtonClickedListener(() -> getSettings().natives.buyPremium());

		buttonArea.attach(buyButton);
	}
}
