/*
 * Shows a themed box holding the mistakes text, a star score and a title, with a Next button to
 * its right that runs the supplied callback. Each update recomputes the text and the filled star
 * count from meta.mistakes. Because of this, a count written elsewhere appears without further
 * calls, and the meta must not be null.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.levelgroup.Scorer;
import com.jallenex.loginode.menu.UiStars;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiRectangle;

/**
 * A special UI element that is shown when a level is completed.
 * This is rendered as a small box that contains the end score-stars
 * and a 'next' button
 */
public class UiLevelComplete extends UiElement {
	public static final float GAP=0.1f;
	private final LevelMeta meta;
	private final UiStars stars;
	UiLabel mistakesLabel;
	public UiLevelComplete(Params params, LevelMeta meta, Runnable nextCallback) {
		super(params);
		this.meta=meta;

		setAnimator(Animator.RADIAL);
		NextButton next=new NextButton(getParams());
		next.setButtonClickedListener(nextCallback);
		// The Next button is one height wide at the right edge (X1 = -1 from the high anchor),
		// with sizes measured in heights.
		next.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetX1(-1, Positioning.Relative.Anchor.HIGH));

		mistakesLabel=new UiLabel(getParams());
		mistakesLabel.alignX= FontManager.AlignX.CENTER;
		// The mistakes text fills the bottom strip, GAP (0.1) high.
		mistakesLabel.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetY2(GAP, Positioning.Relative.Anchor.LOW));
		mistakesLabel.color=GameSettings.STANDARD_BLACK;

		stars=new UiStars(getParams(),Scorer.MAX,true);
		// The stars sit between GAP (0.1) and 0.6 of the height, just above the mistakes text.
		Positioning.Relative starsPositioning=new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetY2(0.6f, Positioning.Relative.Anchor.LOW).setOffsetY1(GAP, Positioning.Relative.Anchor.LOW);
		stars.setPositioning(starsPositioning);

		UiLabel title=new UiLabel(getParams(),"Level Complete!");
		title.alignX=FontManager.AlignX.CENTER;
		final float textPad=0.02f;
		// The title runs from 0.67 of the height to the top, inset by textPad on the sides and
		// top.
		title.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetY1(0.67f, Positioning.Relative.Anchor.LOW).setOffsetX1(textPad, Positioning.Relative.Anchor.LOW).setOffsetX2(-textPad, Positioning.Relative.Anchor.HIGH).setOffsetY2(-textPad, Positioning.Relative.Anchor.HIGH));
		title.color=GameSettings.STANDARD_BLACK;

		UiRectangle box=new UiRectangle(getParams(), getSettings().lightOrDark(Color.WHITE, GameSettings.STANDARD_BLACK));
		// The box stops 1.1 heights short of the right edge, leaving a 0.1 gap before the
		// one-height Next button.
		box.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT).setOffsetX2(-1.1f, Positioning.Relative.Anchor.HIGH));

		UiElement contents=new UiElement(getParams());
		contents.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.05f));

		contents.attach(mistakesLabel);
		contents.attach(title);
		contents.attach(stars);
		box.attach(contents);
		attach(box);
		attach(next);
    }

	@Override
	protected void update(float dt) {
		// Refreshed every frame so the score follows meta.mistakes; e.g. whatever count is there
		// picks both the text and the filled stars through Scorer.
		mistakesLabel.text=Scorer.mistakesText(meta.mistakes);
		stars.filled=Scorer.mistakesToScore(meta.mistakes);
	}

	public static class NextButton extends UiInGameButton {
		NextButton(Params params) {
			super(params,"Next");
		}
	}
}
