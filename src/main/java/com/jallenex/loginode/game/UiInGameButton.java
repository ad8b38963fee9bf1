/*
 * Builds a button from a white rectangle holding a centred, padded label. Each update recolours
 * the label and background by blending from their base colours toward MISTAKES_COLOR or the
 * opposite theme colour by the inherited highlight amount.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButtonLike;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiRectangle;

/**
 * Buttons used in-game. Used for easy and slightly-fancier buttons, like the restart, hint buttons.
 */
public class UiInGameButton extends UiButtonLike {
	UiLabel label;
	UiRectangle wrap;

	UiInGameButton(Params params, String text) {
		super(params);
		label =new UiLabel(params,text);
		label.alignX= FontManager.AlignX.CENTER;
		label.alignY= FontManager.AlignY.MIDDLE;
		label.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f));
		label.color= GameSettings.STANDARD_BLACK;
		wrap =new UiRectangle(getParams(), Color.WHITE);
		wrap.attach(label);
		attach(wrap);
	}

	/**
	 * Switches the label to a fixed 0.5 text scale; the hint, restart and settings buttons call
	 * it, and Next does not.
	 */
	void fixHeight(){
		label.scale=FontManager.Scale.fixed(0.5f);
	}

	@Override
	protected void update(float dt) {
		super.update(dt);
		// With highlight 0 the base colours show; with highlight 1 the label takes MISTAKES_COLOR
		// and the background swaps to the opposite of its light or dark theme colour.
		label.color=alphify(new Color(GameSettings.STANDARD_BLACK).lerp(GameSettings.MISTAKES_COLOR,highlight));
		label.colorDark=alphify(new Color(Color.WHITE).lerp(GameSettings.MISTAKES_COLOR,highlight));
		wrap.color=alphify(new Color(getSettings().lightOrDark(Color.WHITE,GameSettings.STANDARD_BLACK)).lerp(getSettings().lightOrDark(GameSettings.STANDARD_BLACK,Color.WHITE),highlight));
	}
}
