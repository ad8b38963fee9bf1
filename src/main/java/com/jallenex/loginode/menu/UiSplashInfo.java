/*
 * Shows a message over a UiSplashScreen backdrop with a single OK button: the text fills the upper
 * part of the frame and the button a strip along the LOW edge. OK only fades the screen out, with
 * no callback, and the screen fades itself in as soon as it is constructed.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

public class UiSplashInfo extends UiSplashScreen {
    
    /**
     * Public so callers can change or restyle the text after construction.
     */
    public UiLabel infoLabel;
    
    public UiSplashInfo (Params params, String text) {
        super(params);
        fadeIn();
        
        // The text area and button area split the frame at 0.3 of its height from the LOW edge,
        // each inset by 0.2 height padding; textArea starts at that line and buttonArea ends
        // there.
        UiElement textArea = new UiElement(params);
        textArea.setPositioning(
                new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.HEIGHT)
                                .setOffsetY1(0.3f, Positioning.Relative.Anchor.LOW),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)
                ));
        frame.attach(textArea);
        
        infoLabel = new UiLabel(params, text);
        infoLabel.color = GameSettings.STANDARD_BLACK;
        infoLabel.scale = FontManager.Scale.fixed(0.1f);
        infoLabel.alignX = FontManager.AlignX.LEFT;
        infoLabel.alignY = FontManager.AlignY.TOP;
        textArea.attach(infoLabel);
        
        UiElement buttonArea = new UiElement(params);
        buttonArea.setPositioning(
                new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.HEIGHT)
                                .setOffsetY2(0.3f, Positioning.Relative.Anchor.LOW),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)
                ));
        frame.attach(buttonArea);
        
        final UiStandardButton button = new UiStandardButton(params, "OK");
        button.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f));
        button.label.alignX = FontManager.AlignX.CENTER;
        button.setButtonClickedListener(this::fadeOut);
        buttonArea.attach(button);
    }
}
