/*
 * Builds a level group from the store's levels whose names are a prefix, an underscore and exactly
 * one more character, then lays per-level tutorial display settings over their metadata. The
 * constructor first collects the matching store indices in ascending order. It then asks the
 * subclass for one LevelData per level and throws if the counts differ, so getMeta can index both
 * lists by the same position. TutorialFactory pairs a prefix with a constructor so callers can
 * test level names before building a group.
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.LevelMeta;
import com.jallenex.loginode.storage.LevelStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TutorialGroup extends LevelGroup {
    private final String prefix;
    private final List<LevelData> levelData;

    protected TutorialGroup(Settings settings, LevelStore levelStore, String title, String prefix) {
        // Indices come from a static helper because the superclass call must come first, before
        // any instance field such as prefix is set.
        super(settings, levelStore, getIndices(levelStore, prefix), -1, title, true);
        this.prefix = prefix;
        // getLevelData runs inside this constructor, before any subclass constructor body, so
        // implementations must not rely on subclass instance fields.
        this.levelData = getLevelData();
        // For example, four matching level names but five LevelData entries throw here.
        if (size() != levelData.size()) {
            throw new RuntimeException(
                    "Got unexpected number of levels in tutorial."
            );
        }
    }

    protected abstract List<LevelData> getLevelData();

    @Override
    public LevelMeta getMeta(int levelIndex) {
        LevelMeta meta = super.getMeta(levelIndex);
        // levelIndex is the position within this group, so it picks the LevelData at the same
        // position; a value outside the list throws IndexOutOfBoundsException.
        final LevelData data = levelData.get(levelIndex);
        meta.hintAbove = data.hintAbove;
        meta.hintBelow = data.hintBelow;
        meta.clickToContinue = data.clickToContinue;
        meta.drawEdges = data.drawEdges;
        meta.colorTypeInsteadOfNumber = data.colorTypeInsteadOfNumber;
        meta.showDescriptions = data.showDescriptions;

        // Tutorial levels always hide the level name and disable hints, whatever the base metadata
        // said.
        meta.showName = false;
        meta.hintsAvailable = false;
        return meta;
    }

    private static List<Integer> getIndices(LevelStore levelStore, final String prefix) {
        List<Integer> indices = new ArrayList<>();
        for (int levelIndex = 0; levelIndex < levelStore.levelCount(); levelIndex++) {
            String levelName = levelStore.getEntry(levelIndex).levelName;
            if (matches(levelName, prefix)) {
                indices.add(levelIndex);
            }
        }
        return indices;
    }

    private static boolean matches(String levelName, String prefix) {
        // String.matches needs the whole name to match, and the dot matches any single character:
        // with prefix "abc", "abc_3" matches but "abc_12" and "abc3" do not. The prefix is part of
        // the regex, so any regex metacharacters in it keep their special meaning.
        return levelName.matches(prefix + "_.");
    }

    public static List<TutorialFactory> getFactories() {
        // Builds a new fixed-size list of the five tutorial factories, in this order, on each
        // call.
        return Arrays.asList(
                GreenTutorialGroup.getFactory(),
                BlueTutorialGroup.getFactory(),
                RedTutorialGroup.getFactory(),
                HexTutorialGroup.getFactory(),
                PurpleTutorialGroup.getFactory()
        );
    }

    static class LevelData {
        final boolean clickToContinue;
        final String hintAbove;
        final String hintBelow;
        final boolean drawEdges;
        final boolean colorTypeInsteadOfNumber;
        final boolean showDescriptions;
        LevelData(Settings settings, String hintAbove,
                  boolean drawEdges, boolean colorTypeInsteadOfNumber, boolean showDescriptions) {
            // Every tutorial step waits for a click; the lower hint comes from the input type's
            // general action word, so an actionGeneral of "Tap" gives "Tap to continue".
            this.clickToContinue = true;
            this.hintAbove = hintAbove;
            this.hintBelow = String.format("%s to continue", settings.getInputType().actionGeneral);
            this.drawEdges = drawEdges;
            this.colorTypeInsteadOfNumber = colorTypeInsteadOfNumber;
            this.showDescriptions = showDescriptions;
        }

        /**
         * Default step: edges drawn, numbers rather than colour types, descriptions shown.
         */
        LevelData(Settings settings, String hintAbove) {
            this(settings, hintAbove, true, false, true);
        }
    }

    public static class TutorialFactory {
        public final String prefix;
        private final CreateTutorial creator;

        protected TutorialFactory(String prefix, CreateTutorial creator) {
            this.prefix = prefix;
            this.creator = creator;
        }

        /**
         * Same full-name rule the group uses to collect its levels.
         */
        public boolean matches(String levelName) {
            return TutorialGroup.matches(levelName, prefix);
        }

        public TutorialGroup create(Settings settings, LevelStore levelStore) {
            return this.creator.create(settings, levelStore);
        }

        /**
         * Lets a subclass hand over its constructor, for example as a method reference.
         */
        interface CreateTutorial {
            TutorialGroup create(Settings settings, LevelStore levelStore);
        }
    }
}
