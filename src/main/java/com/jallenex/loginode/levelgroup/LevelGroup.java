/*
 * A named group of levels played in order, stored as a list of indices into a LevelStore. It turns
 * a position in the group into a Level or a LevelMeta, builds a storage key from its indices, and
 * limits access by premium status and group number.
 */
package com.jallenex.loginode.levelgroup;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.LevelMeta;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.storage.LevelStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class LevelGroup {
  protected final Settings settings;
  public final String name;
  private final LevelStore levelStore;
  /**
   * Position i in the group maps to LevelStore index indices.get(i).
   */
  private final List<Integer> indices;
  public final boolean tutorial;
  // In playing and unlocking/scoring order. Different from index.
  public final int number;

  public LevelGroup(Settings settings, LevelStore levelStore,
             List<Integer> indices, int number, String name,
             boolean tutorial) {
    this.settings = settings;
    this.name = name;
    this.levelStore = levelStore;
    // An unmodifiable view, not a copy, so later changes to the caller's list still show through.
    this.indices = Collections.unmodifiableList(indices);
    this.tutorial = tutorial;
    this.number = number;
  }
  public LevelGroup(Settings settings, LevelStore levelStore,
                    List<Integer> indices, int number, String name) {
    this(settings, levelStore, indices, number, name, false);
  }

  public LevelGroup(Settings settings, LevelStore levelStore,
                    Integer index, int number, String name) {
    this(settings, levelStore, Arrays.asList(index), number, name);
  }

  public int size() {
    return indices.size();
  }

  public Level getLevel(int index) {
    return levelStore.getLevel(indices.get(index));
  }

  public LevelMeta getMeta(int index) {
    // A fresh State is built on each call, so the meta always reflects the level's initial
    // covering and no progress.
    return new LevelMeta(new State(getLevel(index)), name);
  }

  public String key() {
    // For example, indices [3, 7] give the key "lg_3_7".
    return "lg_" + indices.stream().map(Object::toString).collect(Collectors.joining("_"));
  }

  public boolean allowed() {
    // Without premium, only groups numbered 42 or below are allowed.
    return settings.isPremium() || number <= 42;
  }
}
