/*
 * Debug settings screen that reuses the settings menu layout, filled with toggles and choice rows
 * that each write the new value straight to persistent settings. A resolution preset row applies a
 * window size through the resolution handler, with a one-second cooldown between applications, and
 * a final button resets persistent settings.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.ResolutionHandler;
import com.jallenex.loginode.storage.SettingsStore;
import com.jallenex.loginode.ui.UiElement;

import java.util.Arrays;
import java.util.Locale;

public class UiDevSettingsMenu extends UiSettingsMenu {
    public UiDevSettingsMenu(UiElement.Params params, MenuAction.MenuActionListener menuActionListener) {
        super(params, menuActionListener);
    }

    @Override
    protected void addElements() {
        // Each toggle starts from the stored value and writes back on every change.
        addElement(new ToggleSetting(getParams(), "Show fps", getSettings().persistent.fpsEnabled()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setFpsEnabled(value);
            }
        });
        addElement(new ToggleSetting(getParams(), "Show profiler", getSettings().persistent.profilerEnabled()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setProfilerEnabled(value);
            }
        });
        // Offers every TierMode in declaration order, starting from the stored mode.
        addElement(new AlternativesSetting<SettingsStore.TierMode>(
                getParams(),
                Arrays.asList(SettingsStore.TierMode.values()),
                getSettings().persistent.tierMode()
        ) {
            @Override
            void onValueChanged(SettingsStore.TierMode mode) {
                getSettings().persistent.setTierMode(mode);
            }
            @Override
            String getText(SettingsStore.TierMode mode) {
                // Locale.ENGLISH keeps the label formatting independent of the device locale.
                return String.format(Locale.ENGLISH, "Tier mode: %s", mode.toString());
            }
        });
        // Same pattern for DeviceMode: all values offered, stored value first selected, each
        // change persisted.
        addElement(new AlternativesSetting<SettingsStore.DeviceMode>(
                getParams(),
                Arrays.asList(SettingsStore.DeviceMode.values()),
                getSettings().persistent.deviceMode()
        ) {
            @Override
            void onValueChanged(SettingsStore.DeviceMode mode) {
                getSettings().persistent.setDeviceMode(mode);
            }
            @Override
            String getText(SettingsStore.DeviceMode mode) {
                return String.format(Locale.ENGLISH, "Device mode: %s", mode.toString());
            }
        });
        addElement(new ToggleSetting(getParams(), "Shadows", getSettings().persistent.shadowsEnabled()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setShadowsEnabled(value);
            }
        });
        addElement(new ToggleSetting(getParams(), "Show level file names", getSettings().persistent.realLevelNames()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setRealLevelNames(value);
            }
        });
        addElement(new ToggleSetting(getParams(), "High quality graphics", getSettings().persistent.highQualityGraphics()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setHighQualityGraphics(value);
            }
        });
        addElement(new ToggleSetting(getParams(), "Slow animations", getSettings().persistent.slowAnimations()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setSlowAnimations(value);
            }
        });
        addElement(new ToggleSetting(getParams(), "Auto complete levels", getSettings().persistent.autoComplete()) {
            @Override
            void onValueChanged(boolean value) {
                getSettings().persistent.setAutoComplete(value);
            }
        });
        // Two fixed presets; null is passed as the starting choice instead of a stored value.
        addElement(new AlternativesSetting<ResolutionHandler.Dimensions>(
                getParams(),
                Arrays.asList(
                        new ResolutionHandler.Dimensions(1080, 1920),
                        new ResolutionHandler.Dimensions(1200, 1920)
                ),
                null
        ) {
            // Seconds left before another preset may be applied; update counts it down.
            float cooldown = 0;
            @Override
            void onValueChanged(ResolutionHandler.Dimensions dimensions) {
                // Changes within a second of the last applied preset are ignored, so a second
                // change 0.4 s later finds about 0.6 left and returns.
                if (cooldown > 0) {
                    return;
                }
                cooldown = 1;
                // Always uses the first monitor option, so that list must not be empty.
                getResolutionHandler().applyResolutionConfig(new ResolutionHandler.ResolutionConfig(
                        false,
                        dimensions,
                        getResolutionHandler().getMonitorOptions().get(0)
                ));
            }
            @Override
            String getText(ResolutionHandler.Dimensions dimensions) {
                return String.format(Locale.ENGLISH, "Preset: %s", dimensions.toString());
            }
            @Override
            protected void update(float deltaTime) {
                super.update(deltaTime);
                // Clamped at zero so it never goes negative, however long a frame takes.
                cooldown = Math.max(0, cooldown - deltaTime);
            }
        });
        UiStandardButton button = new UiStandardButton(getParams(), "Reset settings");
        // Clears persistent settings through their reset method.
        button.setButtonClickedListener(() -> {
            getSettings().persistent.reset();
        });
        addElement(button);
    }

    @Override
    String getTitle() {
        return "Debug Settings";
    }
}
