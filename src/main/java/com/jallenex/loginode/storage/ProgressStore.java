/*
 * Records the best score per level group in a DataStore under the group's key, by default the file
 * "LogiNode/progress.data".
 */
package com.jallenex.loginode.storage;

import com.jallenex.loginode.levelgroup.LevelGroup;

import static java.lang.Math.max;

public class ProgressStore {

    private final DataStore dataStore;

    public ProgressStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public ProgressStore() {
        this(new DataStore("LogiNode/progress.data"));
    }

    public int getScore(LevelGroup group) {
        String score = dataStore.get(group.key());
        if (score == null)
            return 0;
        else
            return Integer.parseInt(score);
    }

    public void setScore(LevelGroup group, int value) {
        int previous = getScore(group);
        // Only ever raises a score: previous 5 and value 3 store "5" again, which DataStore.set
        // sees as unchanged and does not rewrite.
        dataStore.set(group.key(), Integer.toString(max(previous, value)));
    }

    public void clear() {
        dataStore.clear();
    }
}
