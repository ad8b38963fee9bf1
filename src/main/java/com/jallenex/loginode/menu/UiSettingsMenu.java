/*
 * Builds the settings screen as one centred vertical list: a title, rows for sound, music, dark
 * mode and other persisted options, an optional desktop resolution group, and a two-step
 * reset-progress button. The constructor lays out the list, adds the title from getTitle and then
 * calls addElements, so a subclass can override both, and those overrides run before the
 * subclass's own field initializers. Every row goes through addElement, which gives it the list
 * fade, a height and a trailing gap. In the resolution group the monitor choice reloads the
 * resolution choices, and Apply reads all three into a config and applies it.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.ResolutionHandler;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiList;
import com.jallenex.loginode.ui.UiSlider;
import com.jallenex.loginode.ui.UiToggle;

import java.util.List;
import java.util.Locale;

public class UiSettingsMenu extends UiElement {

    /**
     * Base heights for a row and for the title as passed to the list; each call site multiplies
     * them by scaleOnDesktop, e.g. a row is 0.07 * scaleOnDesktop(0.5f).
     */
    final float BUTTON_HEIGHT = 0.07f;
    final float TITLE_HEIGHT = 0.1f;
    final float DIVIDER_HEIGHT = 0.01f;
    final float WIDTH = 0.8f;

    /**
     * Notified with MenuAction.SETTINGS when the Large UI toggle changes, right after the new
     * value is stored.
     */
    protected final MenuAction.MenuActionListener menuActionListener;


    private final UiList list;

    /**
     * These four are assigned only in addResolutionSettings and stay null otherwise;
     * selectedConfig and applyResolution read them, and those are reached only through the Apply
     * row that exists when the fields are set.
     */
    private ButtonSetting applyResolutionSetting;
    private ToggleSetting fullscreenSetting;
    private AlternativesSetting<ResolutionHandler.MonitorOption> monitorSetting;
    private AlternativesSetting<ResolutionHandler.Dimensions> resolutionSetting;

    public UiSettingsMenu(Params params, MenuAction.MenuActionListener menuActionListener) {
        super(params);
        this.menuActionListener = menuActionListener;
        this.list = new UiList(getParams());
        // Landscape scales the offsets by height and portrait by width; in both, the left edge
        // sits half of WIDTH left of the middle and the right edge is placed WIDTH from the other
        // edge, giving a centred column.
        this.list.setPositioning(new Positioning.LandscapeOrPortrait(
                new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.HEIGHT)
                        .setOffsetX1(-WIDTH / 2.0f, Positioning.Relative.Anchor.MIDDLE)
                        .setOffsetX2(WIDTH, Positioning.Relative.Anchor.OTHER),
                new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.WIDTH)
                        .setOffsetX1(-WIDTH / 2.0f, Positioning.Relative.Anchor.MIDDLE)
                        .setOffsetX2(WIDTH, Positioning.Relative.Anchor.OTHER)));
        attach(this.list);
        // The title block goes in first so it heads the list: a fixed 0.3 gap above the title,
        // while the title height and the gap below it follow scaleOnDesktop.
        this.list.addDivider(0.3f);
        this.list.addElement(new Title(getParams(), getTitle()), TITLE_HEIGHT * getSettings().scaleOnDesktop(0.5f));
        this.list.addDivider(0.13f * getSettings().scaleOnDesktop(0.7f));
        addElements();
    }

    /**
     * Each row gets the list fade animator, a height of BUTTON_HEIGHT scaled on desktop, and a
     * trailing divider, so the last row is also followed by a gap.
     */
    void addElement(UiElement element) {
        element.setAnimator(Animator.FADE_LIST);
        this.list.addElement(element, BUTTON_HEIGHT * getSettings().scaleOnDesktop(0.5f));
        this.list.addDivider(0.04f * getSettings().scaleOnDesktop(0.7f));
    }

    /**
     * Plain gap with no desktop scaling, added after the resolution group to separate it from the
     * rows below.
     */
    void addDivider() {
        this.list.addDivider(0.04f);
    }

    /**
     * Title label centred in the normal button colour, fading in with the rows below it.
     */
    static class Title extends UiLabel {
        Title(Params params, String text) {
            super(params, text);
            alignX = FontManager.AlignX.CENTER;
            color = GameSettings.BUTTON_NORMAL;
            setAnimator(Animator.FADE_LIST);
        }
    }

    /**
     * Overridable title; it is read in the constructor, so an override must not depend on subclass
     * fields.
     */
    String getTitle() {
        return "Settings";
    }

    /**
     * Rows appear in the order they are added here; the desktop-only rows depend on getDeviceType,
     * and the developer toggle depends on the edition flag.
     */
    protected void addElements() {

        if (getSettings().natives.getEdition().dev) {
            addElement(new ToggleSetting(
                    getParams(),
                    "Developer mode",
                    getSettings().persistent.devModeEnabled()) {
                @Override
                void onValueChanged(boolean value) {
                    getSettings().persistent.setDevModeEnabled(value);
                }
            });
        }

        addElement(new SliderSetting(getParams(),
                "Sound",
                getAudioManager().getSoundVolume()) {
            // optionalInit runs at the end of the SliderSetting constructor, once button exists,
            // which is why the click sound is cleared here.
            @Override
            void optionalInit() {
                button.onClickSound = null;
            }

            @Override
            void onValueChanged(float newValue) {
                getAudioManager().setSoundVolume(newValue);
            }
        });
        addElement(new SliderSetting(getParams(),
                "Music",
                getAudioManager().getMusicVolume()) {
            @Override
            void onValueChanged(float newValue) {
                getAudioManager().setMusicVolume(newValue);
            }
        });

        addElement(new ToggleSetting(getParams(), "Dark mode", getSettings().persistent.darkMode()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setDarkMode(value);
            }
        });

        // Resolution rows need a desktop device, at least one monitor option and an edition with
        // hasResolutionOptions; otherwise the four resolution fields stay null.
        if (getSettings().getDeviceType() == Settings.DeviceType.DESKTOP) {
            if (getResolutionHandler().getMonitorOptions().size() > 0 &&
                    getSettings().natives.getEdition().hasResolutionOptions) {
                addResolutionSettings();
            }
        }

        if (getSettings().getDeviceType() == Settings.DeviceType.DESKTOP) {
            addElement(
                    new ToggleSetting(
                            getParams(),
                            "Large UI",
                            getSettings().persistent.largeText()) {
                        @Override
                        void onValueChanged(boolean value) {
                            // The value is stored before the listener is told, so whatever handles
                            // MenuAction.SETTINGS already sees the new setting.
                            getSettings().persistent.setLargeText(value);
                            menuActionListener.onAction(MenuAction.SETTINGS);
                        }
                    });

            addElement(
                    new ToggleSetting(
                            getParams(),
                            "High quality graphics",
                            getSettings().persistent.highQualityGraphics()) {
                        @Override
                        void onValueChanged(boolean value) {
                            getSettings().persistent.setHighQualityGraphics(value);
                        }
                    });
        }

        addElement(
                new ToggleSetting(
                        getParams(),
                        "Show mistakes counter",
                        getSettings().persistent.showMistakes()) {
                    @Override
                    void onValueChanged(boolean value) {
                        getSettings().persistent.setShowMistakes(value);
                    }
                }
        );


        UiStandardButton resetButton = new UiStandardButton(getParams(), "Reset progress");
        // Progress is cleared only when both dialogs are answered yes; a no on either one does
        // nothing. The second dialog is created inside the first one's callback, which
        // UiSplashQuestion.reply runs before fading the first out, and both are attached to this
        // menu rather than to the list.
        resetButton.setButtonClickedListener(() -> {
            UiElement questionElement = new UiSplashQuestion(
                    getParams(),
                    "You are about to reset your progress.\nThis cannot be undone.\nAre you sure you want to continue?",
                    (confirmed) -> {
                        if (confirmed) {
                            UiElement confirmElement = new UiSplashQuestion(
                                    getParams(),
                                    "Wait really? All your stars will\nbe gone if you click yes.",
                                    (confirmedAgain) -> {
                                        if (confirmedAgain) {
                                            getSettings().progress.clear();
                                        }
                                    });
                            confirmElement.fadeIn();
                            attach(confirmElement);
                        }
                    });
            questionElement.fadeIn();
            attach(questionElement);
        });
        addElement(resetButton);
    }

    /**
     * A row with "<" and ">" buttons that step through alternatives, with the label between them
     * showing getText of the current choice. While the list is non-empty, index stays in [0,
     * size); on an empty list it is 0, and both stepping and the label refresh do nothing.
     */
    public abstract static class AlternativesSetting<T> extends UiElement {

        /**
         * Fraction of the row width taken by each arrow button at either end; the label fills the
         * span between them.
         */
        static final float DIVISION = 0.1f;
        List<T> alternatives;
        int index = -1;
        private final UiLabel label;

        AlternativesSetting(Params params, List<T> alternatives, T startValue) {
            super(params);

            // reset runs before the child elements are built, so index is set by the time the
            // arrow buttons can call updateIndex.
            reset(alternatives, startValue);

            final UiStandardButton previousButton = new UiStandardButton(params, "<");
            previousButton.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX2(DIVISION, Positioning.Relative.Anchor.LOW));
            previousButton.setButtonClickedListener(
                    () -> updateIndex(-1));
            previousButton.label.alignX = FontManager.AlignX.CENTER;
            attach(previousButton);

            final UiStandardButton nextButton = new UiStandardButton(params, ">");
            nextButton.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX1(-DIVISION, Positioning.Relative.Anchor.HIGH));
            nextButton.setButtonClickedListener(
                    () -> updateIndex(1));
            nextButton.label.alignX = FontManager.AlignX.CENTER;
            attach(nextButton);

            label = new UiLabel(params);
            label.alignX = FontManager.AlignX.CENTER;
            label.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.WIDTH
                    )
                    .setOffsetX1(DIVISION, Positioning.Relative.Anchor.LOW)
                    .setOffsetX2(-DIVISION, Positioning.Relative.Anchor.HIGH)
            );
            label.color = GameSettings.STANDARD_BLACK;
            label.scale = FontManager.Scale.fixed(0.55f);
            attach(label);
        }

        /**
         * Picks the last position whose element equals startValue. With no match, including a null
         * startValue, it falls back to the last element: [a, b, c] with start x gives index 2, and
         * an empty list gives 0. It does not call onValueChanged, so swapping the list is silent.
         */
        void reset(List<T> alternatives, T startValue) {
            this.alternatives = alternatives;
            this.index = -1;
            int defaultIndex = 0;
            for (int k = 0; k < alternatives.size(); ++k) {
                if (alternatives.get(k).equals(startValue)) {
                    this.index = k;
                }
            }
            if (this.index == -1) {
                this.index = alternatives.size() != 0 ? alternatives.size() - 1 : defaultIndex;
            }
        }

        /**
         * Adding size before the modulo keeps the result non-negative and wraps both ways: with
         * size 3, index 0 and sign -1 give (0 - 1 + 3) % 3 = 2, and index 2 with sign 1 gives 0.
         * An empty list returns early, so no callback fires.
         */
        void updateIndex(int sign) {
            if (alternatives.size() == 0) {
                return;
            }
            index = (index + sign + alternatives.size()) % alternatives.size();
            onValueChanged(selection());
        }

        abstract void onValueChanged(T newValue);

        /**
         * The label is rebuilt from the selection every frame; the empty check avoids calling
         * selection, which would fail on index 0 of an empty list.
         */
        @Override
        protected void update(float delta) {
            if (alternatives.size() == 0) {
                return;
            }
            label.text = getText(selection());
        }

        /**
         * Valid only for a non-empty list; List.get throws IndexOutOfBoundsException otherwise.
         */
        T selection() {
            return alternatives.get(index);
        }

        abstract String getText(T val);
    }

    /**
     * Reads the current fullscreen toggle, resolution and monitor choices; nothing is applied
     * while the user browses them, only when Apply calls this.
     */
    ResolutionHandler.ResolutionConfig selectedConfig() {
        return new ResolutionHandler.ResolutionConfig(
                fullscreenSetting.toggle.toggled,
                resolutionSetting.selection(),
                monitorSetting.selection());
    }

    /**
     * Adds a half-second input cooldown, then builds the config from the rows. In fullscreen a
     * countdown screen is attached before the config is applied, and its answer later calls save
     * or load on the handler.
     */
    void applyResolution() {
        getInputHandler().addCooldown(0.5f);
        ResolutionHandler.ResolutionConfig resConf = selectedConfig();
        if (resConf.fullscreen) {
            attach(new UiResolutionConfirmScreen(getParams()));
        }
        getResolutionHandler().save();
        getResolutionHandler().applyResolutionConfig(resConf);
    }

    /**
     * monitorSetting is built before resolutionSetting, because the resolution choices come from
     * the selected monitor. The monitor callback names resolutionSetting, which is assigned before
     * any click can run it. The fullscreen and resolution callbacks are empty because their values
     * are read only when Apply runs, and the monitor row is shown only with more than one monitor
     * option.
     */
    private void addResolutionSettings() {
        ResolutionHandler resolutionHandler = getResolutionHandler();

        applyResolutionSetting = new ButtonSetting(getParams()) {
            @Override
            void action() {
                applyResolution();
            }

            @Override
            String getText() {
                return "Apply";
            }
        };
        fullscreenSetting = new ToggleSetting(
                getParams(),
                "Fullscreen:",
                resolutionHandler.currentConfig().fullscreen) {
            @Override
            void onValueChanged(boolean value) {
            }
        };
        monitorSetting = new AlternativesSetting<ResolutionHandler.MonitorOption>(
                getParams(),
                resolutionHandler.getMonitorOptions(),
                resolutionHandler.currentConfig().monitor) {
            @Override
            void onValueChanged(ResolutionHandler.MonitorOption newValue) {
                // Passing null as startValue matches nothing, so reset lands on the last dimension
                // option of the newly chosen monitor.
                resolutionSetting.reset(
                        resolutionHandler.getDimensionOptions(newValue),
                        null);
            }

            @Override
            String getText(ResolutionHandler.MonitorOption selection) {
                // The id is shown plus one, so id 0 reads "Monitor: 1"; Locale.ENGLISH keeps the
                // digits independent of the system locale.
                return String.format(
                        Locale.ENGLISH,
                        "Monitor: %d (%s)",
                        selection.id + 1,
                        selection.dimensions.toString());
            }
        };
        resolutionSetting = new AlternativesSetting<ResolutionHandler.Dimensions>(
                getParams(),
                resolutionHandler.getDimensionOptions(monitorSetting.selection()),
                resolutionHandler.currentConfig().dimensions) {
            @Override
            String getText(ResolutionHandler.Dimensions selection) {
                return String.format(
                        Locale.ENGLISH,
                        "Resolution: %s",
                        selection.toString());
            }

            @Override
            void onValueChanged(ResolutionHandler.Dimensions newValue) {
            }
        };

        addElement(fullscreenSetting);
        if (getResolutionHandler().getMonitorOptions().size() > 1) {
            addElement(monitorSetting);
        }
        addElement(resolutionSetting);
        addElement(applyResolutionSetting);

        addDivider();
    }

    /**
     * Button whose label comes from getText, set on the first update and again after each click
     * once action has run, so the text can reflect what action changed.
     */
    abstract static class ButtonSetting extends UiStandardButton {

        ButtonSetting(Params params) {
            super(params);
            setButtonClickedListener(() -> {
                action();
                label.text = getText();
            });
        }

        @Override
        protected void firstUpdate() {
            label.text = getText();
        }

        abstract void action();

        abstract String getText();
    }

    /**
     * Whole-row button that flips a UiToggle on click, and the toggle reports each change to
     * onValueChanged. Setting highlightColor to normalColor keeps the light-mode label colour
     * fixed on hover, while the dark-mode colours still blend.
     */
    abstract static class ToggleSetting extends UiStandardButton {

        private final UiToggle toggle;

        ToggleSetting(Params params, String name, boolean defaultValue) {
            super(params, name);
            highlightColor = normalColor;
            toggle = new UiToggle(params, defaultValue, this::onValueChanged);
            // With height scaling, X1 at -1 from the HIGH edge makes the toggle one height unit
            // wide at that end of the row.
            toggle.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetX1(-1.0f, Positioning.Relative.Anchor.HIGH));
            attach(toggle);
            setButtonClickedListener(toggle::toggle);
        }

        /**
         * Forwards the button's hover highlight to the toggle; the OR-assignment can set the flag
         * here but never clears it.
         */
        @Override
        protected void update(float delta) {
            super.update(delta);
            toggle.externallyHighlighted |= highlight > 0.0f;
        }

        abstract void onValueChanged(boolean newValue);
    }

    /**
     * Row with a name button on the first quarter of the width and a slider on the rest, whose
     * changes go to onValueChanged.
     */
    abstract static class SliderSetting extends UiElement {

        static final float DIVISION = 0.25f;
        final UiSlider slider;
        final UiStandardButton button;

        SliderSetting(Params params, String name, float startingValue) {
            super(params);

            this.slider = new UiSlider(params, startingValue, this::onValueChanged);
            this.attach(slider);
            slider.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX1(DIVISION, Positioning.Relative.Anchor.LOW));

            this.button = new UiStandardButton(params, name);
            this.attach(button);
            button.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX2(DIVISION, Positioning.Relative.Anchor.LOW));

            // Clicking the name sets the value to 1 when it is exactly 0 and to 0 otherwise: 0.6
            // becomes 0, and a second click gives 1.
            button.setButtonClickedListener(() -> {
                if (slider.value == 0.0f) {
                    slider.value = 1.0f;
                } else {
                    slider.value = 0.0f;
                }
            });

            // Called last so overrides can use both slider and button.
            optionalInit();
        }


        void optionalInit() {}

        abstract void onValueChanged(float newValue);
    }


    /**
     * Confirmation shown after applying a fullscreen configuration: it counts down from 15
     * seconds; yes calls save on the handler, while no or the timeout calls load.
     */
    static class UiResolutionConfirmScreen extends UiSplashQuestion {

        float timeRemaining = 15.0f;
        boolean replied = false;

        public UiResolutionConfirmScreen(Params params) {
            super(params,
                    "",
                    (b) -> {
                    });
            fadeIn();
        }

        @Override
        protected void update(float delta) {
            super.update(delta);
            this.timeRemaining = Math.max(0.0f, this.timeRemaining - delta);
            // The shown count is the remaining time plus one, truncated: 14.3 s shows 15, 0.5 s
            // shows 1, and it stays at 1 once time reaches 0.
            this.questionLabel.text = String.format(
                    Locale.ENGLISH,
                    "Are these settings okay?\n" +
                            "They will be reverted in %d seconds.",
                    (int) (this.timeRemaining + 1.0f));
            // Once time has run out, this calls reply every frame for as long as update keeps
            // running.
            if (timeRemaining <= 0.0f) {
                reply(false);
            }
        }

        @Override
        void reply(boolean confirmed) {
            // super.reply runs on every call, but the replied flag lets only the first call reach
            // save or load, so repeated timeout calls do not load again.
            super.reply(confirmed);
            if (replied) {
                return;
            }
            replied = true;
            if (confirmed) {
                getResolutionHandler().save();
            } else {
                getResolutionHandler().load();
            }
        }
    }
}
