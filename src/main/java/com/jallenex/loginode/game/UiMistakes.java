/*
 * Shows a mistake counter: a "mistakes" label box sits above a number box, both sized by height.
 * Each update compares the mistake count in the level meta with the count already seen, and any
 * rise flashes the number box in MISTAKES_COLOR. The flash then fades back over ANIMATION_TIME.
 * The element draws nothing itself; its two boxes and their labels do the drawing.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiRectangle;

public class UiMistakes extends UiElement {
    public static final float LABEL_HEIGHT = 0.3f;
    public static final float ANIMATION_TIME = 0.5f;
    public static final float GAP = 0.05f;
    private final LevelMeta meta;
    /**
     * Count already flashed for; it only rises, so if the meta count drops, no flash happens until
     * the meta count passes it again.
     */
    private int notedMistakes = 0;
    /**
     * Flash strength from 0 (plain background) to 1 (full MISTAKES_COLOR).
     */
    private float highlight = 0.0f;
    private final UiRectangle mistakesBackground;
    private final UiLabel textLabel;
    private final UiRectangle numberBackground;
    private final UiLabel numberLabel;
    public UiMistakes(Params params, LevelMeta levelMeta) {
        super(params);
        this.meta = levelMeta;

        setAnimator(Animator.RADIAL);

        mistakesBackground = new UiRectangle(getParams(), getSettings().lightOrDark(
                Color.WHITE, GameSettings.STANDARD_BLACK));
        textLabel = new UiLabel(getParams(), "mistakes");
        mistakesBackground.attach(textLabel);
        textLabel.alignX = FontManager.AlignX.CENTER;
        textLabel.setPositioning(
                new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, LABEL_HEIGHT / 2.0f));
        textLabel.color = GameSettings.STANDARD_BLACK;

        numberBackground = new UiRectangle(getParams(), getSettings().lightOrDark(
                Color.WHITE, GameSettings.STANDARD_BLACK));
        numberLabel = new UiLabel(getParams(), "0");
        numberBackground.attach(numberLabel);
        numberLabel.alignX = FontManager.AlignX.CENTER;
        numberLabel.setPositioning(
                new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f));
        numberLabel.color = GameSettings.STANDARD_BLACK;

        // The label box ends at LABEL_HEIGHT from the low anchor, and the number box starts at
        // LABEL_HEIGHT + GAP (0.35), leaving a gap between them.
        mistakesBackground.setPositioning(new Positioning.Relative()
                .setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetY2(LABEL_HEIGHT, Positioning.Relative.Anchor.LOW)
        );
        numberBackground.setPositioning(new Positioning.Relative()
                .setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetY1(LABEL_HEIGHT + GAP, Positioning.Relative.Anchor.LOW)
        );
        attach(mistakesBackground);
        attach(numberBackground);

    }

    @Override
    protected void update(float delta) {
        // Catches up however many mistakes were added since the last frame; several at once still
        // produce a single flash.
        while(notedMistakes < meta.getMistakes()) {
            notedMistakes++;
            highlight = 1.0f;
        }

        // With ANIMATION_TIME 0.5, a 0.1 s frame lowers the flash by 0.2, so a full flash fades in
        // half a second and is clamped at 0.
        highlight = Math.max(0.0f, highlight - delta / ANIMATION_TIME);
        // The base colour is copied into a new Color because libGDX lerp changes the Color it is
        // called on, which would otherwise alter the shared constant.
        numberBackground.color = new Color(getSettings().lightOrDark(Color.WHITE, GameSettings.STANDARD_BLACK))
                .lerp(GameSettings.MISTAKES_COLOR, highlight);
        numberLabel.text = Integer.toString(meta.getMistakes());
    }

    @Override
    protected void render() {

    }
}
