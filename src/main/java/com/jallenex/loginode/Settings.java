/*
 * Gathers the runtime options the game reads: screen size, device and input type, graphics
 * quality, premium status and dev-only switches. Most answers combine the edition reported by
 * natives with values in the persistent store. Dev editions can force the device, the tier and
 * debug features, while other editions ignore those stored switches. The device type is fixed once
 * in the constructor, whereas the other getters read the store on each call.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.storage.SettingsStore;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.Vec2;

public class Settings {
    /**
     * Reads the shared static flag, which holds the same value for every Settings instance.
     */
    public static boolean writeExternalNotLocal() {
        return Settings.externalNotLocal;
    }

    public Vec2 screenDimensions() {
        return screenDimensions;
    }

    public Rect screenWindow() {
        return new Rect(Vec2.ZERO, screenDimensions);
    }

    /**
     * Starts at Vec2.ONE and can be set from within the package; screenWindow builds a rectangle
     * from the origin spanning it.
     */
    Vec2 screenDimensions = Vec2.ONE;
    public static boolean externalNotLocal = false;

    public static final int MAX_FREE_LEVELS = 42;

    public final GameSettings gameSettings;
    public final SettingsStore persistent;
    public final ProgressStore progress;
    public final Natives natives;
    public final String resourcesRoot;
    final DeviceType deviceType;

    public Settings(GameSettings gameSettings, SettingsStore settingsStore, ProgressStore progressStore,
                    Natives natives) {
        this(gameSettings, settingsStore, progressStore, natives, "");
    }

    public Settings(GameSettings gameSettings, SettingsStore settingsStore, ProgressStore progressStore,
                    Natives natives, String resourcesRoot) {
        this.gameSettings = gameSettings;
        this.persistent = settingsStore;
        this.progress = progressStore;
        this.natives = natives;
        this.resourcesRoot = resourcesRoot;
        // Decided once here, so a later change to the stored device mode takes effect only in a
        // new Settings.
        deviceType = decideDeviceType();
    }

    public boolean canSaveLevels() {
        return true;
    }

    /**
     * Records premium status in the store, so isPremium keeps returning true through wasPremium
     * even if natives later reports otherwise, unless a dev edition forces free.
     */
    public void update() {
        if (isPremium()) {
            persistent.setWasPremium(true);
        }
    }

    public NodeClickMode getNodeClickMode() {
        // Touch input swipes across nodes; mouse input clicks them.
        return getInputType() == InputType.TOUCH ? NodeClickMode.SWIPE : NodeClickMode.CLICK;
    }

    public float scaleOnDesktop(float scale) {
        // Returns the given scale only on desktop without large text, otherwise 1; for example,
        // scaleOnDesktop(0.8f) on a phone gives 1.
        return (getDeviceType() == DeviceType.DESKTOP && !persistent.largeText()) ? scale : 1;
    }

    public Color lightOrDark(Color lightMode, Color darkMode) {
        return persistent.darkMode() ? darkMode : lightMode;
    }

    public InputType getInputType() {
        return getDeviceType() == DeviceType.DESKTOP ? InputType.MOUSE : InputType.TOUCH;
    }

    private DeviceType decideDeviceType() {
        if (natives.getEdition().dev) {
            // Only FORCE_PHONE and FORCE_DESKTOP override here; any other mode falls through to
            // the edition's device.
            switch (persistent.deviceMode()) {
                case FORCE_PHONE: return DeviceType.PHONE;
                case FORCE_DESKTOP: return DeviceType.DESKTOP;
            }
        }
        return natives.getEdition().device;
    }

    public String getPrice() {
        // An empty price stays empty; any other price P becomes (P).
        if (natives.price().length() == 0) {
            return "";
        }
        return String.format("(%s)", natives.price());
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean drawPrecomputedNodes() {
        return !highQualityGraphics();
    }

    public boolean highQualityGraphics() {
        // Non-dev phone editions never get high-quality graphics, whatever the store says.
        if (natives.getEdition().device == DeviceType.PHONE && !natives.getEdition().dev) return false;
        return persistent.highQualityGraphics();
    }

    public boolean autoComplete() {
        return natives.getEdition().dev ? persistent.autoComplete() : false;
    }

    public boolean isPremium() {
        if (natives.getEdition().dev) {
            switch (persistent.tierMode()) {
                case FORCE_PREMIUM: return true;
                case FORCE_FREE: return false;
            }
        }
        // Premium if the platform reports it or premium was ever recorded by update.
        return natives.isPremium() || persistent.wasPremium();
    }

    public boolean devModeEnabled() {
        return natives.getEdition().dev ? persistent.devModeEnabled() : false;
    }

    public boolean slowAnimations() {
        return natives.getEdition().dev ? persistent.slowAnimations() : false;
    }

    public enum Tier {
        FREE, PREMIUM
    }

    public enum DeviceType {
        PHONE, DESKTOP
    }

    public enum NodeClickMode {
        SWIPE, CLICK
    }

    public enum InputType {
        /**
         * Both types use Left and Right for the two actions and differ only in the general verb.
         */
        TOUCH("Tap"), MOUSE("Click");

        InputType(String general) {
            action1 = "Left";
            action2 = "Right";
            actionGeneral = general;
        }

        public final String action1;
        public final String action2;
        public final String actionGeneral;
    }
}
