/*
 * Reads and writes levels as whitespace-separated integers. The file holds the node count, then
 * per node its type count, x, y and covered flag (1 or 0), then an optional hex count with one x y
 * pair per hex. The format has no placeholder flag, so loaded hexes are never placeholders. save
 * always writes the hex section, which load also accepts as optional.
 */
package com.jallenex.loginode.level;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Scanner;

public class LevelLoader {
    public static Level load(InputStream stream) {
        Scanner scanner = new Scanner(stream);
        Level.Builder builder = new Level.Builder();

        int nodeCount = scanner.nextInt();
        for (int i = 0; i < nodeCount; ++i) {
            // Count 0 resolves to BLANK, the first match, so EDITOR nodes are never produced by
            // loading.
            NodeType nodeType = NodeType.fromCount(scanner.nextInt());
            Coors coors = new Coors(scanner.nextInt(), scanner.nextInt());
            boolean initiallyCovered = scanner.nextInt() == 1;
            builder.addNode(nodeType, coors, initiallyCovered);
        }

        // Files without a hex section load with no hexes.
        if (scanner.hasNext()) {
            int hexCount = scanner.nextInt();
            for (int i = 0; i < hexCount; ++i) {
                builder.addHex(new HexCoors(scanner.nextInt(), scanner.nextInt()));
            }
        }

        // Closing the Scanner also closes the given stream.
        scanner.close();
        return builder.build();
    }

    public static Level load(String path) {
        return load(Gdx.files.internal(path).read());
    }

    public static void save(OutputStream stream, Level level) {
        // println is forced to '\n' so saved files are the same on every platform.
        PrintWriter printWriter = new PrintWriter(stream) {
            @Override
            public void println() {
                write('\n');
            }
        };

        printWriter.println(level.nodeCount());
        for (Level.Node node : level.nodes) {
            // Locale.ENGLISH keeps the numbers in ASCII digits, whatever the default locale.
            printWriter.println(String.format(Locale.ENGLISH, "%d %d %d %d",
                    node.type.count, node.coors.x, node.coors.y, node.initiallyCovered ? 1 : 0));
        }

        printWriter.println(level.hexCount());
        for (Level.Hex hex : level.hexes) {
            printWriter.println(String.format(Locale.ENGLISH, "%d %d", hex.coors.x, hex.coors.y));
        }

        // Closing flushes the writer and closes the caller's stream.
        printWriter.close();
    }
}
