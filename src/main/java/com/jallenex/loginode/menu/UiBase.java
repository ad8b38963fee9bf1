/*
 * Root screen switcher for the game: it turns menu actions into screens, runs levels with
 * callbacks that chain to the next level, track mistakes and save scores, and routes the shared
 * back button. Mistakes are summed across a group's levels in totalMistakes, reset on a group's
 * first level and replaced by saved progress on resume. The back button goes to the main menu,
 * except after settings were opened from a level, when it resumes the saved progress. Each render
 * repositions the back button for the current device and window shape.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.Gdx;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.editor.UiEditor;
import com.jallenex.loginode.game.LevelMeta;
import com.jallenex.loginode.game.UiInGame;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.Progress;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.levelgroup.LevelGroup;
import com.jallenex.loginode.levelgroup.LevelGroupStore;
import com.jallenex.loginode.levelgroup.Scorer;
import com.jallenex.loginode.storage.LevelStore;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiFadeSwitcher;
import com.jallenex.loginode.ui.Vec2;

public class UiBase extends UiFadeSwitcher implements MenuAction.MenuActionListener {
    /**
     * Typed view of the back button held by the superclass, so its text and mode can be set.
     */
    UiBackButton backButton;
    UiSettingsButton settingsButton;

    final LevelStore levelStore;
    final LevelGroupStore levelGroupStore;
    final ProgressStore progressStore;

    int totalMistakes = 0;
    /**
     * Only the first main menu is built with its last argument true; every later one gets false.
     */
    boolean beenToMenu = false;
    /**
     * Set when settings are opened from a level, so Back resumes saved progress instead of showing
     * the menu; cleared once used.
     */
    boolean resumeNotMenu = false;

    public UiBase(UiElement.Params params) {
        super(params, new UiBackButton(params));
        backButton = (UiBackButton) super.backButton;
        backButton.setButtonClickedListener(this::returnToPrevious);
        backButton.setDepth(1000);
        levelStore = new LevelStore(getSettings().resourcesRoot + "levels");
        levelGroupStore = new LevelGroupStore(getSettings(), levelStore);
        // The stores are set up before toMenu because the main menu is built with them.
        progressStore = getSettings().progress;
        toMenu();
    }

    private void toMenu() {
        setNext(new UiMainMenu(getParams(), this, levelGroupStore, progressStore, !beenToMenu), false);
        beenToMenu = true;
    }

    private void returnToPrevious() {
        if (resumeNotMenu) {
            resumeNotMenu = false;
            toResume();
        } else {
            toMenu();
        }
    }

    @Override
    protected void render() {
        reorient();
    }

    private void toLevel(final LevelGroupStore.LevelGroupIndex index) {
        toLevel(index, null);
    }

    private void toLevel(final LevelGroupStore.LevelGroupIndex index, Progress progress) {
        Level level = levelGroupStore.getLevel(index);
        State state;
        // A null progress starts the level fresh; otherwise the state is rebuilt from saved
        // progress.
        if (progress == null) {
            state = new State(level);
        } else {
            state = new State(level, progress);
        }
        LevelMeta meta = levelGroupStore.getMeta(index);
        meta.levelGroupIndex = index;

        // Mistakes carry over between levels of a group: the first level resets the count to 0,
        // and resumed progress then overrides it, so resuming with 3 saved mistakes starts at 3
        // even on a first level.
        if (index.first) {
            totalMistakes = 0;
        }
        if (progress != null) {
            totalMistakes = progress.mistakes;
        }
        state.setMistakes(totalMistakes);

        meta.mistakes = state.getMistakes();
        UiInGame game = new UiInGame(getParams(), state, new UiInGame.Callbacks() {
            @Override
            public void callback(UiInGame.Callbacks.EventType event) {
                switch (event) {
                    case COMPLETE_NEXT:
                        // After the group's last level, premium settings show the game-complete
                        // screen and all others the trial-over screen.
                        if (meta.hasNextLevel) {
                            toLevel(levelGroupStore.nextIndex(index));
                        } else if (UiBase.this.getSettings().isPremium()) {
                            toGameComplete();
                        } else {
                            toTrialOver();
                        }
                        break;
                    // Every other event returns to the main menu.
                    default:
                        toMenu();
                        break;
                }
            }

            @Override
            public void completed(int totalMistakes) {
                // The running total is kept for the next level; only on the group's last level is
                // it turned into a score by Scorer and stored for the group.
                UiBase.this.totalMistakes = totalMistakes;
                if (index.last) {
                    LevelGroup group = levelGroupStore.getGroup(index);
                    progressStore.setScore(group, Scorer.mistakesToScore(UiBase.this.totalMistakes));
                }
            }

            @Override
            public void saveProgress(Progress progress) {
                getSettings().persistent.setProgress(progress);
            }

            @Override
            public void restart() {
                // Restarts through the same group index that selecting the group from the menu
                // uses.
                toLevel(levelGroupStore.groupIndex(index.group));
            }

            @Override
            public void settings() {
                toSettingsFromGame();
            }
        }, meta);
        setNext(game, true);
        // Inside a level the back button reads "Quit"; the menu screens set "Back".
        backButton.text = "Quit";
    }

    private void toGameComplete() {
        setNext(new UiGameCompleteMenu(getParams(), this), true);
        backButton.text = "Back";
    }

    private void toTrialOver() {
        setNext(new UiTrialOverMenu(getParams(), this), true);
        backButton.text = "Back";
    }

    private void toTrailer() {
        setNext(new UiTrailerMenu(getParams(), this, levelStore), false);
        backButton.text = "Back";
    }

    private void toEditor() {
        // The editor returns through toMenu and leaves the back button label unchanged.
        setNext(new UiEditor(getParams(), this::toMenu), false);
    }

    private void toSettings() {
        setNext(new UiSettingsMenu(getParams(), this), true);
        backButton.text = "Back";
    }

    private void toSettingsFromGame() {
        // The flag is set before switching so the next Back resumes the level.
        resumeNotMenu = true;
        toSettings();
    }

    private void toDevSettings() {
        setNext(new UiDevSettingsMenu(getParams(), this), true);
        backButton.text = "Back";
    }

    private void toResume() {
        Progress progress = getSettings().persistent.getProgress();
        // A group of -1 means no saved progress, so nothing changes and the current screen stays.
        if (progress.group == -1) {
            return;
        }
        LevelGroupStore.LevelGroupIndex index =
                levelGroupStore.groupIndex(progress.group, progress.level);
        toLevel(index, progress);
    }

    private void reorient() {
        // Desktop shows the text label; other devices show "<".
        backButton.textNotSymbol = getSettings().getDeviceType() == Settings.DeviceType.DESKTOP;
        // Compute anchor sizes from ratios of the whole screen.
        final boolean landscape = getWindow().size.x > getWindow().size.y;
        final Vec2 backSize = backButton.preferredSize().scale(getSettings().scaleOnDesktop(0.7f));
        // Only desktop gets a small left margin.
        final float marginX = getSettings().getDeviceType() == Settings.DeviceType.DESKTOP ? 0.01f : 0f;
        final float marginY = 0;
        // Offsets scale by the window's shorter side: a 1920x1080 window is landscape and scales
        // by height, a 1080x1920 window scales by width.
        if (landscape) {
            backButton.setPositioning(
                    new Positioning.Relative()
                            .setScale(Positioning.Relative.Scale.HEIGHT)
                            .setOffsetX1(marginX, Positioning.Relative.Anchor.LOW)
                            .setOffsetX2(backSize.x, Positioning.Relative.Anchor.OTHER)
                            .setOffsetY1(marginY - backSize.y, Positioning.Relative.Anchor.OTHER));
        } else {
            backButton.setPositioning(
                    new Positioning.Relative()
                            .setScale(Positioning.Relative.Scale.WIDTH)
                            .setOffsetX1(marginX, Positioning.Relative.Anchor.LOW)
                            .setOffsetX2(backSize.x, Positioning.Relative.Anchor.OTHER)
                            .setOffsetY1(marginY - backSize.y, Positioning.Relative.Anchor.OTHER));
        }
    }

    @Override
    public void onAction(MenuAction action) {
        switch (action.type) {
            case SELECT_LEVEL:
                toLevel(levelGroupStore.groupIndex(action.level));
                break;
            case EDITOR:
                toEditor();
                break;
            case SETTINGS:
                toSettings();
                break;
            case DEV_SETTINGS:
                toDevSettings();
                break;
            case TRAILER:
                toTrailer();
                break;
            case MENU:
                toMenu();
                break;
            case RESUME:
                toResume();
                break;
            // EXIT_GAME and any type without its own case quit the application.
            default:
                Gdx.app.exit();
                break;
        }
    }
}
