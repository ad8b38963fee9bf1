/*
 * Builds the ordered list of level groups from a LevelStore. Each entry that matches no tutorial
 * becomes its own numbered one-level group. All entries matching the same tutorial factory
 * collapse into one tutorial group, placed where the first of them appears. It also tracks which
 * groups are unlocked and moves through levels with LevelGroupIndex, whose end sentinel points
 * past the last group.
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.LevelMeta;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.storage.LevelStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LevelGroupStore {
  private final Settings settings;
  private final LevelStore levelStore;
  private final List<LevelGroup> levelGroups;
  public final LevelGroupIndex end;
  private final List<Boolean> unlocked;

  public LevelGroupStore(Settings settings, LevelStore levelStore) {
    this.settings = settings;
    this.levelStore = levelStore;
    List<LevelGroup> levelGroups = new ArrayList<>();
    Set<String> tutorialPrefixes = new HashSet<>();
    // number counts only non-tutorial groups. For example, entries [blue tutorial, plain, plain]
    // yield the groups [Blue Tutorial, Level 1, Level 2].
    for (int i = 0, number = 1; i < levelStore.levelCount(); i++) {
      LevelStore.Entry entry = levelStore.getEntry(i);
      TutorialGroup.TutorialFactory tutorialFactory = null;
      // The first factory whose matches accepts the level name wins.
      for (TutorialGroup.TutorialFactory factory : TutorialGroup.getFactories()) {
        if (factory.matches(entry.levelName)) {
          tutorialFactory = factory;
          break;
        }
      }
      if (tutorialFactory == null) {
        levelGroups.add(new LevelGroup(settings, levelStore, i,
            number, settings.persistent.realLevelNames() ?
            String.format("%s: %s", number, entry.fileName) :
            String.format("Level %s", number)));
        number++;
      } else if (!tutorialPrefixes.contains(tutorialFactory.prefix)) {
        levelGroups.add(tutorialFactory.create(settings, levelStore));
        tutorialPrefixes.add(tutorialFactory.prefix);
      }
    }

    this.levelGroups = Collections.unmodifiableList(levelGroups);
    // end has group equal to the group count, so its exists is false; nextIndex detects it by
    // reference.
    end = new LevelGroupIndex(levelGroups.size(), 0);
    // unlocked must be allocated before updateUnlocked, which only overwrites its slots.
    unlocked = new ArrayList<>(Collections.nCopies(groupCount(), false));
    updateUnlocked();
  }

  public void updateUnlocked() {
    // The first group is always unlocked. Once a tutorial group has score 0, every group after it
    // is locked, though that tutorial itself stays unlocked. For example, [tutorial with score 0,
    // Level 1] gives [true, false].
    boolean previousIncomplete = false;
    for (int i = 0; i < groupCount(); i++) {
      unlocked.set(i, !previousIncomplete);
      LevelGroup levelGroup = getGroup(i);
      if (levelGroup.tutorial &&
          settings.progress.getScore(levelGroup) == 0)
        previousIncomplete = true;
    }
  }

  public int maxLevelNumber() {
    // Returns the number of the last group; an empty store makes get(-1) throw.
    return levelGroups.get(levelGroups.size() - 1).number;
  }

  public int groupCount() {
    return levelGroups.size();
  }

  public LevelGroup getGroup(LevelGroupIndex index) {
    return levelGroups.get(index.group);
  }

  public LevelGroup getGroup(int index) {
    return levelGroups.get(index);
  }

  public LevelGroupIndex groupIndex(int group) {
    return new LevelGroupIndex(group, 0);
  }

  public LevelGroupIndex groupIndex(int group, int level) {
    return new LevelGroupIndex(group, level);
  }

  /**
   * Recomputes the unlocked flags on every call, so score changes take effect right away.
   */
  public boolean getUnlocked(int index) {
    updateUnlocked();
    return unlocked.get(index);
  }

  public String getName(int index) {
    return levelGroups.get(index).name;
  }

  public Level getLevel(LevelGroupIndex index) {
    if (!index.exists)
      throw new IllegalArgumentException("Called getLevel for a non-existent LevelGroup.");
    return levelGroups.get(index.group).getLevel(index.level);
  }

  public LevelMeta getMeta(LevelGroupIndex index) {
    if (!index.exists)
      throw new IllegalArgumentException("Called getMeta for a non-existent LevelGroup.");
    LevelGroup group = levelGroups.get(index.group);
    LevelMeta meta = group.getMeta(index.level);
    // Only non-tutorial groups get levelIndex, which is set to their group position.
    if (!group.tutorial)
      meta.levelIndex = index.group;
    // hasNextLevel is false when the next index is end or belongs to a group that is not allowed.
    meta.hasNextLevel = nextIndex(index).allowed();
    return meta;
  }

  public LevelGroupIndex nextIndex(LevelGroupIndex index) {
    // This is a reference check, so only the end field itself matches here.
    if (index == end)
      return end;
    else if (index.level + 1 < levelGroups.get(index.group).size())
      return new LevelGroupIndex(index.group, index.level + 1);
    else {
      if (index.group + 1 < levelGroups.size()) {
        return new LevelGroupIndex(index.group + 1, 0);
      } else
        return end;
    }
  }

  /**
   * A non-static inner class, so it reads the enclosing store's levelGroups for its bounds checks.
   */
  public class LevelGroupIndex {
    public final int group;
    public final int level;
    public final boolean exists;
    public final boolean last;
    public final boolean first;

    private LevelGroupIndex(int group, int level) {
      this.group = group;
      this.level = level;
      this.exists = group < levelGroups.size() && level < levelGroups.get(group).size();
      // The !exists short-circuit skips the lookup when group is out of range, so end counts as
      // last.
      this.last = !exists || level == levelGroups.get(group).size() - 1;
      this.first = level == 0;
    }

    public boolean allowed() {
      return exists && levelGroups.get(group).allowed();
    }
  }
}
