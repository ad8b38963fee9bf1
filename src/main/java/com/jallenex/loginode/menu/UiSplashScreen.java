/*
 * Full-window overlay that dims everything behind it with a 30% alpha black rectangle and shows a
 * 3:2 frame in the light or dark background colour, which subclasses fill through frame. It fades
 * in and out over 0.2 seconds.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.Gdx;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiRectangle;
import com.jallenex.loginode.ui.Vec2;

public class UiSplashScreen extends UiElement {

    protected final UiRectangle frame;

    public UiSplashScreen(Params params) {
        super(params);
        // The positioning ignores the parent rectangle and always covers the whole window from the
        // origin.
        setPositioning((rect) -> new Rect(0,0,Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

        setFadeTime(0.2f);

        final UiRectangle rectangle = new UiRectangle(params,
                Util.withAlpha(GameSettings.STANDARD_BLACK, 0.3f));
        // Mouse-over is tested against the backdrop's full rectangle, which spans the window.
        rectangle.setMouseOverCheck(MouseOverCheck.RECTANGLE);
        attach(rectangle);

        // 3:2 aspect ratio for the dialog frame
        final Vec2 vec = new Vec2(3.0f, 2.0f);

        frame = new UiRectangle(params,
                getSettings().lightOrDark(GameSettings.BACKGROUND_COLOR, GameSettings.BACKGROUND_COLOR_DARK));
        // Landscape pads by 0.2 of the height and portrait by 0.1 of the width, both multiplied by
        // scaleOnDesktop(1.5f), before fitting the 3:2 shape into the space left.
        frame.setPositioning(new Positioning.LandscapeOrPortrait(
                new Positioning.Composite(
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f * getSettings().scaleOnDesktop(1.5f)),
                        new Positioning.Fit(vec)),
                new Positioning.Composite(
                        new Positioning.Padded(Positioning.Relative.Scale.WIDTH, 0.1f * getSettings().scaleOnDesktop(1.5f)),
                        new Positioning.Fit(vec))));
        frame.setAnimator(Animator.RADIAL);
        attach(frame);
    }
}
