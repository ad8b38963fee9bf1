/*
 * Opens a playable test run of a level inside three nested padded rectangles, holding a faint TEST
 * label and a UiInGame built on a new State of that level. Only the back button and the in-game
 * callback event close the view, and both just fade this element out. Completion, restart,
 * progress saving and the settings request are accepted and ignored, so a test run saves no
 * progress through them.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.game.UiInGame;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.Progress;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.menu.UiBackButton;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.Vec2;

public class UiTestLevel extends UiElement {
    public UiTestLevel(Params params, Level level) {
        super(params);
        setFadeTime(0.3f);

        UiRectangle outerRect = new UiRectangle(getParams(), new Color(0x00000000), 0.00f);
        attach(outerRect);
        UiRectangle middleRect = new UiRectangle(getParams(), GameSettings.PLACEHOLDER_COLOR, 0.1f);
        outerRect.attach(middleRect);
        // Paddings of 0, 0.1 and 0.01 of the height give a placeholder-coloured frame around an
        // inner area in the theme's background colour.
        UiRectangle innerRect = new UiRectangle(getParams(), getSettings().lightOrDark(GameSettings.BACKGROUND_COLOR, GameSettings.BACKGROUND_COLOR_DARK), 0.01f);
        middleRect.attach(innerRect);

        UiLabel label = new UiLabel(getParams());
        // Black at 0.05 alpha, set for both light and dark themes so the word stays faint either
        // way.
        label.color = label.colorDark = new Color(Util.withAlpha(Color.BLACK, 0.05f));
        label.text = "TEST";
        innerRect.attach(label);

        // Any event type closes the test view; the type is not inspected.
        innerRect.attach(new UiInGame(getParams(), new State(level), new UiInGame.Callbacks() {
            @Override
            public void callback(EventType type) {
                fadeOut();
            }

            @Override
            public void completed(int moves) {

            }

            @Override
            public void restart() {

            }

            @Override
            public void saveProgress(Progress progress) {

            }

            @Override
            public void settings() {

            }
        }));

        setMouseOverCheck(MouseOverCheck.RECTANGLE);

        UiBackButton backButton = new UiBackButton(getParams());
        Vec2 bSize = backButton.preferredSize();
        // A box sized from the back button's preferred size, placed by offsets from the OTHER
        // anchor and scaled by height.
        backButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                .setOffsetX2(bSize.x, Positioning.Relative.Anchor.OTHER)
                .setOffsetY1(-bSize.y, Positioning.Relative.Anchor.OTHER));
        backButton.setButtonClickedListener(this::fadeOut);
        innerRect.attach(backButton);
    }

    private class UiRectangle extends UiElement {
        final Color color;
        final float padding;

        UiRectangle(Params params, Color color, float padding) {
            super(params);
            this.color = color;
            this.padding = padding;
            setAnimator(Animator.FADE_AND_PROPAGATE);
            setMouseOverCheck(MouseOverCheck.RECTANGLE);
            setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, padding));
        }

        @Override
        protected void render() {
            // Blending is enabled only around this fill so the colour's alpha, as in the fully
            // transparent outer rectangle, takes effect. It is then switched off for whatever
            // draws next.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            ShapeRenderer shapeRenderer = getShapeRenderer();
            shapeRenderer.begin();
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(alphify(color));
            shapeRenderer.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }
}
