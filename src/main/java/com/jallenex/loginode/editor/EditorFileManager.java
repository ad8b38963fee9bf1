/*
 * Stores edited levels as numbered files in one directory, on external or local storage depending
 * on a global setting. Saving picks the lowest free name, found by listing the directory, and
 * writes the level to it; loading reads a named file back.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.LevelLoader;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class EditorFileManager {
    private final Settings settings;
    private final String directory;

    public EditorFileManager(Settings settings, String directory) {
        this.settings = settings;
        this.directory = directory;
    }

    private String intToName(int i) {
        // Names have six zero-padded digits, e.g. 7 gives 000007.level, so the name sort in
        // storedLevels matches numeric order.
        return String.format("%06d.level", i);
    }

    private String getNextName() {
        Set<String> names = new HashSet<>(storedLevels());

        int i = 0;

        // Finds the lowest unused number, so gaps are reused: with 000000 and 000002 present, the
        // next name is 000001.
        while (names.contains(intToName(i))) {
            ++i;
        }

        return intToName(i);
    }

    private FileHandle pathToHandle(String path) {
        return Settings.writeExternalNotLocal() ? Gdx.files.external(path) : Gdx.files.local(path);
    }

    private FileHandle getDirHandle() {
        FileHandle handle = pathToHandle(directory);

        if (!handle.exists()) {
            handle.mkdirs();
        }

        return handle;
    }

    public String save(Level level) {
        String name = getNextName();

        // The path is plain concatenation, so directory must end with a separator.
        FileHandle file = pathToHandle(directory + name);

        // Passing false overwrites the file rather than appending to it.
        OutputStream stream = file.write(false);

        LevelLoader.save(stream, level);

        return name;
   }

   public Level load(String name) {
        FileHandle file = pathToHandle(directory + name);
        return LevelLoader.load(file.read());
   }

   public List<String> storedLevels() {
        // getDirHandle creates the directory when it is missing, so the first call lists nothing.
        List<String> levels = Arrays.stream(getDirHandle().list(".level"))
                .map(fileHandle -> fileHandle.name()).collect(Collectors.toList());

        Collections.sort(levels);

        return levels;
   }
}
