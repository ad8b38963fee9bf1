/*
 * Exposes typed application settings on top of a DataStore of strings, by default the file
 * "LogiNode/settings.data". Private get helpers parse a stored string or return the caller's
 * default when the key is absent, and the set helpers turn values back into strings, so each
 * setter saves the file only when the text changes. Reading a default writes nothing; only setters
 * persist. reset clears every key at once, resolution settings included.
 */
package com.jallenex.loginode.storage;

import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.ResolutionHandler;
import com.jallenex.loginode.level.Progress;

public class SettingsStore {

    /**
     * Stored by ordinal, so reordering or removing constants changes what existing files mean;
     * appending new constants keeps them valid.
     */
    public static enum TierMode {
        NATIVE,
        FORCE_FREE,
        FORCE_PREMIUM
    }

    /**
     * Also stored by ordinal, so the same ordering rule applies.
     */
    public static enum DeviceMode {
        NATIVE,
        FORCE_DESKTOP,
        FORCE_PHONE
    }

    /**
     * Each key names a line in the settings file and must not contain ":", which DataStore rejects
     * on save.
     */
    private static final String DEV_KEY = "devmode";

    private static final String FPS_KEY = "drawfps";

    private static final String PROFILER_KEY = "drawprofiler";

    private static final String SOUND_VOLUME_KEY = "soundvolume";

    private static final String MUSIC_VOLUME_KEY = "musicvolume";

    private static final String RESUMEPOINT = "resumepoint";

    private static final String REAL_LEVEL_NAMES_KEY = "reallevelnames";

    private static final String LARGE_TEXT_KEY = "largetext";

    private static final String DARK_MODE_KEY = "darkmode";

    private static final String SLOW_ANIMATIONS_KEY = "slowanimations";

    private static final String WAS_PREMIUM_KEY = "waspremium";

    private static final String AUTO_COMPLETE_KEY = "autocomplete";

    private static final String DEVICE_KEY = "devicetype";

    private static final String TIER_KEY = "tier";

    private static final String SHADOWS_KEY = "fancyshadows";

    private static final String HIGH_QUALITY_GRAPHICS_KEY = "highqualitygraphics";

    private static final String SHOW_MISTAKES_KEY = "showmistakes";

    /**
     * Passing the same DataStore to another store would put both sets of keys in one map and one
     * file.
     */
    private final DataStore dataStore;

    public SettingsStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public SettingsStore() {
        this(new DataStore("LogiNode/settings.data"));
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other stored text
     * reads as false, not as the default.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        String stored = dataStore.get(key);
        if (stored == null)
            return defaultValue;
        else
            return Boolean.parseBoolean(stored);
    }

    private void setBoolean(String key, boolean value) {
        dataStore.set(key, Boolean.toString(value));
    }

    private String getString(String key, String defaultValue) {
        String stored = dataStore.get(key);
        if (stored == null)
            return defaultValue;
        else
            return stored;
    }

    private void setString(String key, String value) {
        dataStore.set(key, value);
    }

    /**
     * Stored text that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException; the default is not used then.
     */
    private int getInt(String key, int defaultValue) {
        String stored = dataStore.get(key);
        if (stored == null)
            return defaultValue;
        else
            return Integer.parseInt(stored);
    }

    /**
     * Integer.toString writes plain decimal, the form getInt parses back.
     */
    private void setInt(String key, int value) {
        dataStore.set(key, Integer.toString(value));
    }

    /**
     * Float.parseFloat likewise throws NumberFormatException on malformed text.
     */
    private float getFloat(String key, float defaultValue) {
        String stored = dataStore.get(key);
        if (stored == null)
            return defaultValue;
        else
            return Float.parseFloat(stored);
    }

    private void setFloat(String key, float value) {
        dataStore.set(key, Float.toString(value));
    }

    /**
     * Developer mode, shadows, high-quality graphics and mistake display default to on; every
     * other boolean setting here defaults to off.
     */
    public boolean devModeEnabled() {
        return getBoolean(DEV_KEY, true);
    }

    public void setDevModeEnabled(boolean value) {
        setBoolean(DEV_KEY, value);
    }

    public boolean fpsEnabled() {
        return getBoolean(FPS_KEY, false);
    }

    public void setFpsEnabled(boolean value) {
        setBoolean(FPS_KEY, value);
    }

    public boolean wasPremium() {
        return getBoolean(WAS_PREMIUM_KEY, false);
    }

    public void setWasPremium(boolean value) {
        setBoolean(WAS_PREMIUM_KEY, value);
    }

    public DeviceMode deviceMode() {
        // A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
        return DeviceMode.values()[getInt(DEVICE_KEY, DeviceMode.NATIVE.ordinal())];
    }

    public void setDeviceMode(DeviceMode mode) {
        setInt(DEVICE_KEY, mode.ordinal());
    }

    public TierMode tierMode() {
        return TierMode.values()[getInt(TIER_KEY, TierMode.NATIVE.ordinal())];
    }

    public void setTierMode(TierMode mode) {
        setInt(TIER_KEY, mode.ordinal());
    }

    public boolean profilerEnabled() {
        return getBoolean(PROFILER_KEY, false);
    }

    public void setProfilerEnabled(boolean value) {
        setBoolean(PROFILER_KEY, value);
    }

    public float musicVolume() {
        // Reads are not clamped, so only values written through the setter are sure to lie between
        // 0 and 1.
        return getFloat(MUSIC_VOLUME_KEY, 1);
    }

    public void setMusicVolume(float value) {
        // Out-of-range input is clamped, so 1.5 is stored as "1.0" and -0.2 as "0.0".
        setFloat(MUSIC_VOLUME_KEY, MathUtils.clamp(value, 0, 1));
    }

    public float soundVolume() {
        return getFloat(SOUND_VOLUME_KEY, 1);
    }

    public void setSoundVolume(float value) {
        setFloat(SOUND_VOLUME_KEY, MathUtils.clamp(value, 0, 1));
    }

    public boolean shadowsEnabled() {
        return getBoolean(SHADOWS_KEY, true);
    }

    public void setShadowsEnabled(boolean value) {
        setBoolean(SHADOWS_KEY, value);
    }

    public boolean darkMode() {
        return getBoolean(DARK_MODE_KEY, false);
    }

    public void setDarkMode(boolean value) {
        setBoolean(DARK_MODE_KEY, value);
    }

    public boolean realLevelNames() {
        return getBoolean(REAL_LEVEL_NAMES_KEY, false);
    }

    public void setRealLevelNames(boolean value) {
        setBoolean(REAL_LEVEL_NAMES_KEY, value);
    }

    public boolean largeText() {
        return getBoolean(LARGE_TEXT_KEY, false);
    }

    public void setLargeText(boolean value) {
        setBoolean(LARGE_TEXT_KEY, value);
    }

    public boolean highQualityGraphics() {
        return getBoolean(HIGH_QUALITY_GRAPHICS_KEY, true);
    }

    public void setHighQualityGraphics(boolean value) {
        setBoolean(HIGH_QUALITY_GRAPHICS_KEY, value);
    }

    public boolean slowAnimations() {
        return getBoolean(SLOW_ANIMATIONS_KEY, false);
    }

    public void setSlowAnimations(boolean value) {
        setBoolean(SLOW_ANIMATIONS_KEY, value);
    }

    public boolean autoComplete() {
        return getBoolean(AUTO_COMPLETE_KEY, false);
    }

    public void setAutoComplete(boolean value) {
        setBoolean(AUTO_COMPLETE_KEY, value);
    }

    public boolean showMistakes() {
        return getBoolean(SHOW_MISTAKES_KEY, true);
    }

    public void setShowMistakes(boolean value) {
        setBoolean(SHOW_MISTAKES_KEY, value);
    }

    public Progress getProgress() {
        // With no resume point stored, the Progress is built from "-1".
        return new Progress(getString(RESUMEPOINT, "-1"));
    }

    public boolean hasProgress() {
        // Parses the stored resume point again on each call and treats group -1 as no saved
        // progress.
        return getProgress().group != -1;
    }

    public void setProgress(Progress value) {
        // This toString text is what getProgress later hands to the Progress(String) constructor.
        setString(RESUMEPOINT, value.toString());
    }

    public void reset() {
        // Removes every setting and rewrites the file empty, so all getters fall back to their
        // defaults.
        dataStore.clear();
    }

    private static final String RESOLUTION_WIDTH_KEY = "resolutionwidth";
    private static final String RESOLUTION_HEIGHT_KEY = "resolutionheight";
    private static final String MONITOR_ID_KEY = "monitorid";
    private static final String MONITOR_WIDTH_KEY = "monitorwidth";
    private static final String MONITOR_HEIGHT_KEY = "monitorheight";
    private static final String FULLSCREEN_KEY = "fullscreen";

    public ResolutionHandler.ResolutionConfig getResolutionConfig() {
        // Each field falls back to ResolutionConfig.DEFAULT on its own, so a file holding only
        // some of these keys yields a mix of stored and default values.
        int resX = getInt(RESOLUTION_WIDTH_KEY, ResolutionHandler.ResolutionConfig.DEFAULT.dimensions.width);
        int resY = getInt(RESOLUTION_HEIGHT_KEY, ResolutionHandler.ResolutionConfig.DEFAULT.dimensions.height);

        int monitId = getInt(MONITOR_ID_KEY, ResolutionHandler.ResolutionConfig.DEFAULT.monitor.id);
        int monitW = getInt(MONITOR_WIDTH_KEY, ResolutionHandler.ResolutionConfig.DEFAULT.monitor.dimensions.width);
        int monitH = getInt(MONITOR_HEIGHT_KEY, ResolutionHandler.ResolutionConfig.DEFAULT.monitor.dimensions.height);

        boolean fullscreen = getBoolean(FULLSCREEN_KEY, ResolutionHandler.ResolutionConfig.DEFAULT.fullscreen);

        return new ResolutionHandler.ResolutionConfig(
                fullscreen,
                new ResolutionHandler.Dimensions(resX, resY),
                new ResolutionHandler.MonitorOption(monitId, new ResolutionHandler.Dimensions(monitW, monitH))
        );
    }

    public void setResolutionConfig(ResolutionHandler.ResolutionConfig config) {
        // Six separate set calls, each saving the file when its value changed, so one call can
        // rewrite the file up to six times.
        setInt(RESOLUTION_WIDTH_KEY, config.dimensions.width);
        setInt(RESOLUTION_HEIGHT_KEY, config.dimensions.height);
        setInt(MONITOR_ID_KEY, config.monitor.id);
        setInt(MONITOR_WIDTH_KEY, config.monitor.dimensions.width);
        setInt(MONITOR_HEIGHT_KEY, config.monitor.dimensions.height);
        setBoolean(FULLSCREEN_KEY, config.fullscreen);
    }
}
