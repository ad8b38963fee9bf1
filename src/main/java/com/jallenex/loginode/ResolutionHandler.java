/*
 * Reads, filters, saves and restores the libGDX window or fullscreen setup. Raw display modes from
 * Gdx.graphics pass through filterDisplayModes, which keeps one mode per width-height pair in
 * ascending Dimensions order. Monitor options, dimension lists, the current config and applying a
 * config all build on that filtered list. A ResolutionConfig is what currentConfig captures, what
 * save writes to the persistent settings store, and what load reads back and hands to
 * applyResolutionConfig. Monitors are identified by their index in Gdx.graphics.getMonitors(), and
 * the extractor's handles map the active monitor back to that index.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ResolutionHandler {
    private final Settings settings;
    private final MonitorHandleExtractor extractor;

    /**
     * Supplies a numeric handle per monitor; currentConfig treats two monitors as the same when
     * their handles are equal.
     */
    public interface MonitorHandleExtractor {
        long getHandle(Graphics.Monitor monitor);
    }

    public ResolutionHandler(Settings settings, MonitorHandleExtractor extractor) {
        this.settings = settings;
        this.extractor = extractor;
    }

    /**
     * A monitor given by its index in Gdx.graphics.getMonitors() plus its largest filtered mode.
     * NONE, with id -1 and 0x0, marks a windowed config and makes getDimensionOptions return an
     * empty list.
     */
    public static class MonitorOption {
        public static final MonitorOption NONE = new MonitorOption(-1, Dimensions.ZERO);

        public final int id;
        public final Dimensions dimensions;

        public MonitorOption(int id, Dimensions dimensions) {
            this.id = id;
            this.dimensions = dimensions;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "id: %d, %s", id, dimensions);
        }

        @Override
        public boolean equals(Object o) {
            // Equal only when both the index and the largest dimensions match.
            return o instanceof MonitorOption && ((MonitorOption)o).dimensions.equals(dimensions) &&
                    ((MonitorOption)o).id == id;
        }
    }

    public static class Dimensions implements Comparable<Dimensions> {
        public static final Dimensions ZERO = new Dimensions(0, 0);
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Dimensions(Graphics.DisplayMode displayMode) {
            this(displayMode.width, displayMode.height);
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "%dx%d", width, height);
        }

        @Override
        public int hashCode() {
            // Equal sizes give equal hashes, matching equals; for 1920x1080 this is 1920 * 123456
            // + 1080 = 237036600.
            return width * 123456 + height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dimensions && compareTo((Dimensions) o) == 0;
        }

        @Override
        public int compareTo(Dimensions other) {
            // Orders by width, then height, so 1280x1024 sorts before 1920x1080 and 1920x1080
            // before 1920x1200. This order drives the TreeMap in filterDisplayModes and the size
            // limit in applyResolutionConfig.
            if (width != other.width) {
                return Integer.compare(width, other.width);
            } else {
                return Integer.compare(height, other.height);
            }
        }
    }

    public static class ResolutionConfig {
        /**
         * Fallback whenever a stored or current setup can't be matched: a 700x500 window with no
         * monitor.
         */
        public static final ResolutionConfig DEFAULT = new ResolutionConfig(false, new Dimensions(700, 500),
                MonitorOption.NONE);

        public final boolean fullscreen;
        public final Dimensions dimensions;
        public final MonitorOption monitor;

        public ResolutionConfig(boolean fullscreen, Dimensions dimensions, MonitorOption monitor) {
            this.fullscreen = fullscreen;
            this.dimensions = dimensions;
            this.monitor = monitor;
        }

        @Override
        public String toString() {
            return dimensions.toString() + ", fs:" + fullscreen + ", m:" + monitor.toString();
        }

        @Override
        public boolean equals(Object o) {
            // Compares text forms, so two configs are equal when dimensions, fullscreen flag, and
            // monitor index and size all print the same.
            return toString().equals(o.toString());
        }
    }

    /**
     * Prints to standard output each monitor with its raw modes, then the current and primary
     * monitor. It then prints the filtered modes of the first monitor, a line for each monitor
     * whose handle equals the primary's, and finally the current config with its options.
     */
    public void printMonitorInfo() {
        Consumer<Graphics.DisplayMode> displayModeSink = displayMode ->
                System.out.println("\t\t" + displayMode.toString());

        Consumer<Graphics.Monitor> monitorSink = monitor -> {
            System.out.println("\tMonitor name: " + monitor.name + ", virtual: " + monitor.virtualX + ", "
                    + monitor.virtualY);
            System.out.println("\tDisplaymodes:");
            Graphics.DisplayMode[] displayModes = Gdx.graphics.getDisplayModes(monitor);
            for (Graphics.DisplayMode displayMode : displayModes) {
                displayModeSink.accept(displayMode);
            }
        };

        Graphics.Monitor[] monitors = Gdx.graphics.getMonitors();
        for (Graphics.Monitor monitor : monitors) {
            monitorSink.accept(monitor);
        }

        System.out.println("Current monitor: " + Gdx.graphics.getMonitor().name);
        System.out.println("Primary monitor: " + Gdx.graphics.getPrimaryMonitor().name);
        System.out.println("Current displaymode: " + Gdx.graphics.getDisplayMode());

        Graphics.Monitor targetMonitor = Gdx.graphics.getMonitors()[0];
        for (Graphics.Monitor monitor : Gdx.graphics.getMonitors()) {
            if (extractor.getHandle(monitor) == extractor.getHandle(Gdx.graphics.getPrimaryMonitor())) {
                System.out.println("Found match!");
            }
        }
        Graphics.DisplayMode[] displayModes = Gdx.graphics.getDisplayModes(targetMonitor);
        System.out.println(filterDisplayModes(displayModes));

        ResolutionConfig config = currentConfig();
        System.out.println("Current config: " + config);
        System.out.println("Available monitors: " + getMonitorOptions());
        System.out.println("Available resolutions: " + getDimensionOptions(config.monitor));
    }

    public void save() {
        settings.persistent.setResolutionConfig(currentConfig());
    }

    public void load() {
        ResolutionConfig config = settings.persistent.getResolutionConfig();
        // Sizes below 100 pixels on either side are treated as unusable; a stored 80x600 falls
        // back to the 700x500 default window.
        if (config.dimensions.width < 100 || config.dimensions.height < 100) {
            config = ResolutionConfig.DEFAULT;
        }
        applyResolutionConfig(config);
    }

    public List<Dimensions> getDimensionOptions(MonitorOption option) {
        Graphics.Monitor[] monitors = Gdx.graphics.getMonitors();
        // Out-of-range ids, including NONE's -1, yield an empty list rather than an exception.
        if (option.id >= monitors.length || option.id < 0) {
            return new ArrayList<>();
        }

        Graphics.DisplayMode[] allDisplayModes = Gdx.graphics.getDisplayModes(monitors[option.id]);
        // The result is ascending by width then height, with one entry per size.
        return filterDisplayModes(allDisplayModes).stream().map(Dimensions::new).collect(Collectors.toList());
    }

    public List<MonitorOption> getMonitorOptions() {
        Graphics.Monitor[] monitors = Gdx.graphics.getMonitors();
        List<MonitorOption> options = new ArrayList<>();
        for (int i = 0; i < monitors.length; i++) {
            // Each option pairs index i with that monitor's largest filtered mode; a monitor with
            // no modes adds null here.
            options.add(getMonitorOption(i));
        }
        return options;
    }

    public ResolutionConfig currentConfig() {
        // In a window the live size is taken as is, with no monitor attached.
        if (!Gdx.graphics.isFullscreen()) {
            return new ResolutionConfig(false, new Dimensions(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()),
                    MonitorOption.NONE);
        }

        Graphics.Monitor[] allMonitors = Gdx.graphics.getMonitors();
        // Finds the active monitor's index by matching handles. No match, or a matched monitor
        // with no modes, falls back to DEFAULT.
        long handle = extractor.getHandle(Gdx.graphics.getMonitor());
        MonitorOption monitor = null;
        for (int i = 0; i < allMonitors.length; i++) {
            if (extractor.getHandle(allMonitors[i]) == handle) {
                monitor = getMonitorOption(i);
                break;
            }
        }
        if (monitor == null) {
            return ResolutionConfig.DEFAULT;
        }

        List<Graphics.DisplayMode> displayModes = filterDisplayModes(Gdx.graphics.getDisplayModes(
                allMonitors[monitor.id]));
        Graphics.DisplayMode currentMode = Gdx.graphics.getDisplayMode();
        Dimensions dimensions = null;
        // Fullscreen is reported only for a size present in the filtered list; any other current
        // mode yields DEFAULT.
        for (Graphics.DisplayMode mode : displayModes) {
            if (new Dimensions(mode).equals(new Dimensions(currentMode))) {
                dimensions = new Dimensions(mode);
                break;
            }
        }
        if (dimensions == null) {
            return ResolutionConfig.DEFAULT;
        }

        return new ResolutionConfig(true, dimensions, monitor);
    }

    public void applyResolutionConfig(ResolutionConfig config) {
        // Windowed configs are applied directly, which is why each fallback to DEFAULT below
        // recurses only once.
        if (!config.fullscreen) {
            Gdx.graphics.setWindowedMode(config.dimensions.width, config.dimensions.height);
            return;
        }

        Graphics.Monitor[] allMonitors = Gdx.graphics.getMonitors();
        // Each failed check below reapplies DEFAULT, a 700x500 window, instead of entering
        // fullscreen.
        if (config.monitor.id < 0 || config.monitor.id >= allMonitors.length) {
            applyResolutionConfig(ResolutionConfig.DEFAULT);
            return;
        }

        Graphics.Monitor monitor = allMonitors[config.monitor.id];
        // Rejects sizes ordered above the monitor's largest mode. Width is compared first, so
        // 2560x1080 exceeds a 1920x1200 maximum.
        if (config.dimensions.compareTo(getMonitorOption(config.monitor.id).dimensions) > 0) {
            applyResolutionConfig(ResolutionConfig.DEFAULT);
            return;
        }

        Graphics.DisplayMode display = null;
        List<Graphics.DisplayMode> displayModes = filterDisplayModes(Gdx.graphics.getDisplayModes(monitor));
        // Requires an exact width and height match; the mode kept by filterDisplayModes decides
        // refresh rate and colour depth.
        for (Graphics.DisplayMode mode : displayModes) {
            if (new Dimensions(mode).equals(config.dimensions)) {
                display = mode;
                break;
            }
        }
        if (display == null) {
            applyResolutionConfig(ResolutionConfig.DEFAULT);
            return;
        }

        Gdx.graphics.setFullscreenMode(display);
    }

    /**
     * Returns null when i is out of range or the monitor has no filtered modes. Otherwise the
     * last, and so largest, mode sets the option's dimensions.
     */
    private MonitorOption getMonitorOption(int i) {
        Graphics.Monitor[] monitors = Gdx.graphics.getMonitors();

        MonitorOption option = null;
        if (i >= 0 && i < monitors.length) {
            Graphics.Monitor monitor = monitors[i];
            List<Graphics.DisplayMode> displayModes = filterDisplayModes(Gdx.graphics.getDisplayModes(monitor));
            if (displayModes.size() == 0) {
                return null;
            }
            Graphics.DisplayMode displayMode = displayModes.get(displayModes.size() - 1);
            option = new MonitorOption(i, new Dimensions(displayMode));
        }

        return option;
    }

    private static List<Graphics.DisplayMode> filterDisplayModes(Graphics.DisplayMode[] displayModes) {
        // Returns positive when o1 should replace o2. More bits per pixel wins first; otherwise a
        // refresh rate nearer 60 wins. For example, a stored 32-bit 144 Hz mode and a new 32-bit
        // 60 Hz mode give |0| < |84|, so the 60 Hz mode is kept.
        Comparator<Graphics.DisplayMode> displayModeComparator = (o1, o2) -> {
            if (o1.bitsPerPixel > o2.bitsPerPixel) {
                return 1;
            } else if (Math.abs(o1.refreshRate - 60) < Math.abs(o2.refreshRate - 60)) {
                return 1;
            } else {
                return -1;
            }
        };
        // Keyed by Dimensions, so duplicates of one size collapse to a single entry and values
        // come out ascending by width then height.
        SortedMap<Dimensions, Graphics.DisplayMode> filteredModes = new TreeMap<>();
        for (Graphics.DisplayMode mode : displayModes) {
            Dimensions dimensions = new Dimensions(mode);

            if (!filteredModes.containsKey(dimensions)) {
                filteredModes.put(dimensions, mode);
            } else if (displayModeComparator.compare(mode, filteredModes.get(dimensions)) > 0) {
                filteredModes.put(dimensions, mode);
            }
        }

        return new ArrayList<>(filteredModes.values());
    }
}
