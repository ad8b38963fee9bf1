/*
 * Keeps a string map in memory and mirrors it to a text file with one key:value line per entry.
 * The constructor loads the file at once, creating it empty if absent, and every change made
 * through set or clear rewrites the whole file through save. pathToHandle picks external or local
 * storage on each call, so load and save follow the current Settings value.
 */
package com.jallenex.loginode.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jallenex.loginode.Settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import static java.lang.String.format;

/**
 * Persisted object Map<String, String>.
 */
public class DataStore {

    public final String filePath;
    /**
     * Keys may not contain this, but values may, because load splits each line only at its first
     * occurrence.
     */
    private final String DELIMITER = ":";

    private Map<String, String> content;

    /**
     * @param filePath Path to persist the data in.
     */
    public DataStore(String filePath) {
        this.filePath = filePath;
        load();
    }

    private FileHandle pathToHandle(String path) {
        if (Settings.writeExternalNotLocal())
            return Gdx.files.external(path);
        else
            return Gdx.files.local(path);
    }

    public void set(String key, String value) {

        String old = content.get(key);
        // An unchanged value skips the file rewrite.
        if (old != null && old.equals(value))
            return;

        content.put(key, value);
        save();
    }

    public void clear() {
        content.clear();
        save();
    }

    public String get(String key) {
        return content.get(key);
    }

    protected void save() {
        // write(false) truncates rather than appends, so the file afterwards holds exactly the
        // current map.
        save(pathToHandle(filePath).write(false));
    }

    protected void save(OutputStream stream) {

        PrintWriter out = new PrintWriter(stream);

        Iterator<Map.Entry<String, String>> iterator = content.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            if (entry.getKey().contains(DELIMITER))
                throw new IllegalStateException(
                        format("DataStore entry key \"%s\" contains delimiter.", entry.getKey()));

            // Key "a" with value "b:c" gives the row "a:b:c", which load splits back into "a" and
            // "b:c".
            String row = format("%s%s%s", entry.getKey(), DELIMITER, entry.getValue());
            if (row.contains("\n"))
                throw new IllegalStateException(
                        format("DataStore entry \"%s\" contains newline.", row));
            out.println(row);
        }

        out.close();
    }

    protected void load() {
        FileHandle file = pathToHandle(filePath);

        if (!file.exists())
            file.writeString("", false);

        load(file.read());
    }

    protected void load(InputStream stream) {
        content = new HashMap<>();

        Scanner scanner = new Scanner(stream);

        while (scanner.hasNextLine()) {
            String row = scanner.nextLine();
            // A line of zero or one character cannot hold a key, the delimiter and a value, so it
            // is dropped without a message.
            if (row.length() <= 1)
                continue; // invalid or empty
            String[] data = row.split(DELIMITER, 2);
            if (data.length != 2) {
                System.err.println(format("Encountered invalid DataStore line: \"%s\" in %s", row, filePath));
                continue;
            }
            // A key repeated in the file keeps its last value.
            content.put(data[0], data[1]);
        }
        scanner.close();
    }
}
