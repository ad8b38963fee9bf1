/*
 * Reads a level index from the read-only internal assets folder and loads levels by position or by
 * file name. Each non-empty index line becomes an Entry, kept in file order, so a level's position
 * is its place in the index.
 */
package com.jallenex.loginode.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.LevelLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static java.lang.String.format;

public class LevelStore {
    private List<Entry> index = new ArrayList<>();
    private final String dir;

    public static class Entry {

        public final String levelName, fileName;

        private Entry(String levelName, String fileName) {
            this.levelName = levelName;
            this.fileName = fileName;
        }
    }

    public LevelStore(String dir) {
        this.dir = dir;

        // A missing index makes construction fail with a RuntimeException.
        FileHandle indexFile = Gdx.files.internal(dir + "/index");
        if (!indexFile.exists()) {
            throw new RuntimeException("LevelStore index file does not exist.");
        }
        Scanner scanner = new Scanner(indexFile.read());
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.length() == 0)
                continue;
            // Text before the first space is the file name and the rest is the display name: "l1
            // First level" gives file "l1" named "First level", while a bare "l1" gets the name
            // "<l1>".
            String[] parts = line.split(" ", 2);
            String fileName = parts[0];
            String levelName = parts.length > 1 ? parts[1] : format("<%s>", fileName);
            index.add(new Entry(levelName, fileName));
        }
        scanner.close();
    }

    public int levelCount() {
        return index.size();
    }

    public Entry getEntry(int position) {
        return index.get(position);
    }

    public Level getLevel(int position) {
        Entry entry = getEntry(position);
        // Each call parses the level file again through LevelLoader; nothing is cached.
        return LevelLoader.load(format("%s/%s", dir, entry.fileName));
    }

    public Level getLevel(String fileName) {
        // Linear search; when file names repeat, the first matching entry wins.
        for (int i = 0; i < levelCount(); i++) {
            if (getEntry(i).fileName.equals(fileName)) {
                return getLevel(i);
            }
        }
        throw new RuntimeException("No such level: " + fileName);
    }
}
