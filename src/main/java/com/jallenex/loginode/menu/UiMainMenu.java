package com.jallenex.loginode.menu;

import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.levelgroup.LevelGroupStore;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiList;
import com.jallenex.loginode.ui.Vec2;

import java.util.function.Supplier;

public class UiMainMenu extends UiElement {
    private final MenuAction.MenuActionListener menuActionListener;
    private final LevelGroupStore levelGroupStore;
    /**
     * Seconds used for both the splash fade-out and the menu fade-in.
     */
    private final float SPLASH_TIME = 0.5f;

    /**
     * Holds the level grid and the button list so they fade as one group.
     */
    private final UiElement menuElements;
    private final UiElement splashElements;
    private final UiMainLogo mainLogo;

    public UiMainMenu(Params params, MenuAction.MenuActionListener menuActionListener, LevelGroupStore levelGroupStore, ProgressStore progressStore, boolean splash) {
        super(params);

        this.menuActionListener = menuActionListener;
        this.levelGroupStore = levelGroupStore;

        menuElements = new UiElement(getParams());
        splashElements = new UiElement(getParams());

        menuElements.setFadeTime(SPLASH_TIME);
        splashElements.setFadeTime(SPLASH_TIME);

        attach(menuElements);

        if (splash) {
            // Hidden until the splash is dismissed.
            menuElements.setLocalAlpha(0f);

            attach(splashElements);

            // The rectangle check lets input anywhere inside the splash layer reach the listener
            // below.
            splashElements.setMouseOverCheck(MouseOverCheck.RECTANGLE);
            splashElements.setInputEventListener(event -> {
                // Acts only on left or right presses while the splash fade is still at or below
                // zero, so a press after the fade-out has begun is ignored.
                if ((event.type == InputHandler.Event.Type.LEFT || event.type == InputHandler.Event.Type.RIGHT) && splashElements.getFade() <= 0f) {
                    splashElements.fadeOut();
                    // Undoes the zero alpha set at construction so that fadeIn can make the menu
                    // visible.
                    menuElements.setLocalAlpha(1f);
                    menuElements.fadeIn();
                }
            });

            // Stays hidden for 3 seconds, then pulses at speed 1; the verb comes from the current
            // input type.
            final UiPulsingLabel inputLabel = new UiPulsingLabel(params, String.format("%s anywhere", getSettings().getInputType().actionGeneral), 3f, 1f);
            // First layout: a square-fitted box with a strip 0.2 above its bottom and 0.02 tall.
            // Second: a strip 0.04 width units tall whose top lies 0.25 height units above the
            // bottom.
            inputLabel.setPositioning(new Positioning.LandscapeOrPortrait(
                    new Positioning.Composite(
                            new Positioning.Fit(Vec2.ONE),
                            new Positioning.Relative()
                                    .setOffsetY1(0.2f, Positioning.Relative.Anchor.LOW)
                                    .setOffsetY2(0.02f, Positioning.Relative.Anchor.OTHER)),
                    new Positioning.Composite(
                            new Positioning.Relative()
                                    .setScale(Positioning.Relative.Scale.HEIGHT)
                                    .setOffsetY2(0.25f, Positioning.Relative.Anchor.LOW),
                            new Positioning.Relative()
                                    .setScale(Positioning.Relative.Scale.WIDTH)
                                    .setOffsetY1(-0.04f, Positioning.Relative.Anchor.HIGH))));
            splashElements.attach(inputLabel);

            final UiLabel copyright = new UiLabel(getParams(), String.format("%s 2022 Jane Doe", "\u00a9"));
            copyright.alignX = FontManager.AlignX.LEFT;
            copyright.color = GameSettings.STANDARD_BLACK;
            copyright.setPositioning(new Positioning.LandscapeOrPortrait(
                    new Positioning.Relative()
                            .setOffsetX1(0.008f, Positioning.Relative.Anchor.LOW)
                            .setOffsetY1(0.008f, Positioning.Relative.Anchor.LOW)
                            .setOffsetY2(0.02f, Positioning.Relative.Anchor.OTHER)
                            .setScale(Positioning.Relative.Scale.HEIGHT),
                    new Positioning.Relative()
                            .setOffsetX1(0.008f, Positioning.Relative.Anchor.LOW)
                            .setOffsetY1(0.008f, Positioning.Relative.Anchor.LOW)
                            .setOffsetY2(0.02f, Positioning.Relative.Anchor.OTHER)
                            .setScale(Positioning.Relative.Scale.WIDTH)
            ));
            splashElements.attach(copyright);
        }

        final float entryScale = 0.13f;
        final float entryMargin = 0.01f;

        // Entry height is 0.13, scaled through scaleOnDesktop(0.8).
        final float entryHeight = getSettings().scaleOnDesktop(0.8f) * entryScale;

        mainLogo = new UiMainLogo(getParams());
        // Gives the logo its interpolation weight each frame; the fade is clamped to 0..1 before
        // smoothStep eases it.
        Supplier<Float> menuUiFade = () -> {
            final float fade;
            if (splash) {
                fade = MathUtils.clamp(splashElements.getFade(), 0f, 1f);
            } else {
                // Without a splash the weight is pinned at 1, the top of the clamped range, so the
                // logo stays at one end of its interpolation.
                fade = 1f;
            }
            return Util.smoothStep(fade);
        };
        // In each orientation the logo blends between a large padded placement and a smaller box
        // near the top, weighted by menuUiFade.
        mainLogo.setPositioning(new Positioning.LandscapeOrPortrait(
                new Positioning.Interpolated(
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f),
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.HEIGHT)
                                .setOffsetX1(0.02f, Positioning.Relative.Anchor.LOW)
                                .setOffsetX2(0.4f, Positioning.Relative.Anchor.LOW)
                                .setOffsetY1(-0.4f, Positioning.Relative.Anchor.HIGH),
                        menuUiFade),
                new Positioning.Interpolated(
                        new Positioning.Composite(
                                new Positioning.Padded(Positioning.Relative.Scale.WIDTH, 0.03f),
                                new Positioning.Fit(Vec2.ONE)),
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.WIDTH)
                                .setOffsetY1(-0.5f, Positioning.Relative.Anchor.HIGH)
                                .setOffsetY2(-0.1f, Positioning.Relative.Anchor.HIGH),
                        menuUiFade)));

        attach(mainLogo);

        // A click on a grid cell becomes a selectLevel action carrying that group's index.
        final UiLevelSelection levelSelection = new UiLevelSelection(getParams(), levelGroupStore, progressStore, index -> menuActionListener.onAction(MenuAction.selectLevel(index)));
        // First layout: the left edge is 0.4 height units in, matching the right edge of the logo
        // and button column. The grid is fitted at full aspect on phones or with large text,
        // otherwise at 0.6:1. Second layout: the top edge is 0.5 width units below the top.
        levelSelection.setPositioning(new Positioning.LandscapeOrPortrait(
                new Positioning.Composite(new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.HEIGHT)
                        .setOffsetX1(0.4f, Positioning.Relative.Anchor.LOW)
                        ,
                        getSettings().getDeviceType() == Settings.DeviceType.PHONE || getSettings().persistent.largeText()
                                ? new Positioning.Fit(Vec2.ONE) : new Positioning.Fit(new Vec2(0.6f, 1f))),
                new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.WIDTH)
                        .setOffsetY2(-0.5f, Positioning.Relative.Anchor.HIGH)));
        menuElements.attach(levelSelection);

        // Settings always comes first; each later entry is preceded by a 0.02 divider.
        final UiList buttonList = new UiList(getParams());

        final UiSettingsButton settingsButton = new UiSettingsButton(getParams());
        settingsButton.setAnimator(Animator.FADE_SIDE);
        settingsButton.setButtonClickedListener(() -> menuActionListener.onAction(MenuAction.SETTINGS));
        buttonList.addElement(settingsButton, entryHeight);

        // Resume appears only when saved progress exists.
        if (getSettings().persistent.hasProgress()) {
            final UiStandardButton resumeButton = new UiStandardButton(getParams(), "Resume");
            resumeButton.setAnimator(Animator.FADE_SIDE);
            resumeButton.setButtonClickedListener(() -> menuActionListener.onAction(MenuAction.RESUME));
            buttonList.addDivider(entryMargin * 2f);
            buttonList.addElement(resumeButton, entryHeight);
        }

        // Debug, Editor and Trailer appear only when developer mode is enabled.
        if (getSettings().devModeEnabled()) {
            {
                final UiStandardButton devSettingsButton = new UiStandardButton(getParams(), "Debug");
                devSettingsButton.setAnimator(Animator.FADE_SIDE);
                devSettingsButton.setButtonClickedListener(() -> menuActionListener.onAction(MenuAction.DEV_SETTINGS));
                buttonList.addDivider(entryMargin * 2f);
                buttonList.addElement(devSettingsButton, entryHeight);
            }

            {
                final UiStandardButton editorButton = new UiStandardButton(getParams(), "Editor");
                editorButton.setAnimator(Animator.FADE_SIDE);
                editorButton.setButtonClickedListener(() -> menuActionListener.onAction(MenuAction.EDITOR));
                buttonList.addDivider(entryMargin * 2f);
                buttonList.addElement(editorButton, entryHeight);
            }

            {
                final UiStandardButton trailerButton = new UiStandardButton(getParams(), "Trailer");
                trailerButton.setAnimator(Animator.FADE_SIDE);
                trailerButton.setButtonClickedListener(() -> menuActionListener.onAction(MenuAction.TRAILER));
                buttonList.addDivider(entryMargin * 2f);
                buttonList.addElement(trailerButton, entryHeight);
            }
        }

        // Quit appears only on desktop.
        if (getSettings().getDeviceType() == Settings.DeviceType.DESKTOP) {
            final UiStandardButton quitButton = new UiStandardButton(getParams(), "Quit");
            quitButton.setAnimator(Animator.FADE_SIDE);
            quitButton.setButtonClickedListener(() -> menuActionListener.onAction(MenuAction.EXIT));
            buttonList.addDivider(entryMargin * 2f);
            buttonList.addElement(quitButton, entryHeight);
        }

        // First layout: a column from 0.02 to 0.4 height units from the left, starting 0.4 below
        // the top, under the logo's corner box. Second: 0.01 to 0.4 width units across, between
        // 0.02 and 0.5 below the top.
        buttonList.setPositioning(new Positioning.LandscapeOrPortrait(
                new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.HEIGHT)
                        .setOffsetX1(0.02f, Positioning.Relative.Anchor.LOW)
                        .setOffsetX2(0.4f, Positioning.Relative.Anchor.LOW)
                        .setOffsetY2(-0.4f, Positioning.Relative.Anchor.HIGH),
                new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.WIDTH)
                        .setOffsetX1(0.01f, Positioning.Relative.Anchor.LOW)
                        .setOffsetX2(0.4f, Positioning.Relative.Anchor.LOW)
                        .setOffsetY1(-0.5f, Positioning.Relative.Anchor.HIGH)
                        .setOffsetY2(-0.02f, Positioning.Relative.Anchor.HIGH)));
        menuElements.attach(buttonList);
    }
}
