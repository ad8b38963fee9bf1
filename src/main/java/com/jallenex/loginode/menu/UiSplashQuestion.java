/*
 * Asks a yes/no question on a UiSplashScreen: the text sits above a strip split into Yes and No
 * halves, and either button calls reply with its answer. reply passes the answer to onDecision,
 * sets both buttons inactive and fades out. Unlike UiSplashInfo it does not fade itself in, so
 * callers call fadeIn before attaching it.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

import java.util.function.Consumer;

public class UiSplashQuestion extends UiSplashScreen {

    private final Consumer<Boolean> onDecision;
    /**
     * Public so subclasses or callers can rewrite the question, as the resolution countdown does
     * each frame.
     */
    public UiLabel questionLabel;
    private UiStandardButton yesButton;
    private UiStandardButton noButton;

    public UiSplashQuestion(Params params, String question, Consumer<Boolean> onDecision) {
        super(params);
        this.onDecision = onDecision;

        final UiElement textArea = new UiElement(params);
        textArea.setPositioning(
                new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.HEIGHT)
                                .setOffsetY1(0.3f, Positioning.Relative.Anchor.LOW),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)
                ));
        frame.attach(textArea);

        questionLabel = new UiLabel(params, question);
        questionLabel.color = GameSettings.STANDARD_BLACK;
        questionLabel.scale = FontManager.Scale.fixed(0.1f);
        questionLabel.alignX = FontManager.AlignX.LEFT;
        questionLabel.alignY = FontManager.AlignY.TOP;
        textArea.attach(questionLabel);

        // Uses the same 0.3 split as the text area: this area ends where the text area starts.
        final UiElement buttonArea = new UiElement(params);
        buttonArea.setPositioning(
                new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.HEIGHT)
                                .setOffsetY2(0.3f, Positioning.Relative.Anchor.LOW),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)
                ));
        frame.attach(buttonArea);

        // Yes spans from the LOW edge to half the width and No from that half to the far edge,
        // each padded by 0.2 of the height.
        yesButton = new UiStandardButton(params, "Yes");
        yesButton.setPositioning(
                new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.WIDTH)
                                .setOffsetX2(0.5f, Positioning.Relative.Anchor.LOW),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)
                )
        );
        yesButton.label.alignX = FontManager.AlignX.CENTER;
        yesButton.setButtonClickedListener(() -> reply(true));
        buttonArea.attach(yesButton);

        noButton = new UiStandardButton(params, "No");
        noButton.setPositioning(
                new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.WIDTH)
                                .setOffsetX1(0.5f, Positioning.Relative.Anchor.LOW),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)
                )
        );
        noButton.label.alignX = FontManager.AlignX.CENTER;
        noButton.setButtonClickedListener(() -> reply(false));
        buttonArea.attach(noButton);
    }

    /**
     * The callback runs before the buttons are disabled and the fade starts, so a callback can
     * attach a follow-up dialog while this one is still showing. Nothing here stops a repeat call
     * from invoking onDecision again.
     */
    void reply(boolean b) {
        onDecision.accept(b);
        yesButton.active = false;
        noButton.active = false;
        fadeOut();
    }
}
