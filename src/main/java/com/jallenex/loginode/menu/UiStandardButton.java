/*
 * Button with a left-aligned label sized to its height and padded by 0.1 of the height, whose
 * colours follow the hover highlight.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButtonLike;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;

public class UiStandardButton extends UiButtonLike {

    /**
     * Public so rows can retune them; ToggleSetting sets highlightColor to normalColor to switch
     * off the light-mode shift.
     */
    public Color normalColor = GameSettings.BUTTON_NORMAL;
    public Color highlightColor = GameSettings.BUTTON_HIGHLIGHT;
    public Color normalColorDark = GameSettings.BUTTON_NORMAL_DARK;
    public Color highlightColorDark = GameSettings.BUTTON_HIGHLIGHT_DARK;

    public final UiLabel label;

    public UiStandardButton(Params params) {
        this(params, "");
    }

    public UiStandardButton(Params params, String text) {
        super(params);
        this.label = new UiLabel(getParams(), text);
        label.alignX = FontManager.AlignX.LEFT;
        label.scale = FontManager.Scale.HEIGHT;
        label.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f));
        attach(label);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        // Each frame copies the normal colour and blends it toward the highlight colour by
        // highlight, e.g. 0.5 lands halfway. The copy matters because libGDX Color.lerp changes
        // the colour it is called on, which would otherwise alter the shared constants.
        label.color = new Color(normalColor).lerp(highlightColor, highlight);
        label.colorDark = new Color(normalColorDark).lerp(highlightColorDark, highlight);
    }

}
