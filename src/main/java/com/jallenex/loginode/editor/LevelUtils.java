/*
 * Builds new levels from existing ones without changing them. Each helper copies nodes and hexes
 * into a fresh builder, leaving out, replacing or altering some along the way. They cover
 * single-node and single-hex edits, clearing every cover flag, padding a level with editor
 * placeholders around its nodes, and the random rewrite used by the search algorithm.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.level.Coors;
import com.jallenex.loginode.level.HexCoors;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.NodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class LevelUtils {
    private static Random random = new Random();

    public static Level getLevelUpdatedNode(Level initialLevel, NodeType type, Coors coors, boolean covered, boolean add) {
        Level.Builder builder = new Level.Builder();

        for (Level.Node node : initialLevel.nodes) {
            // Dropping the node at the target coordinates lets add either insert or replace it;
            // with add set to false, the call removes it.
            if (!node.coors.equals(coors)) {
                builder.addNode(node.type, node.coors, node.initiallyCovered);
            }
        }

        for (Level.Hex hex : initialLevel.hexes) {
            builder.addHex(hex.coors);
        }

        if (add) {
            builder.addNode(type, coors, covered);
        }

        return builder.build();
    }

    public static Level getLevelUpdatedHex(Level initialLevel, HexCoors coors, boolean add) {
        Level.Builder builder = new Level.Builder();

        for (Level.Node node : initialLevel.nodes) {
            builder.addNode(node.type, node.coors, node.initiallyCovered);
        }

        for (Level.Hex hex : initialLevel.hexes) {
            if (!hex.coors.equals(coors)) {
                builder.addHex(hex.coors);
            }
        }

        if (add) {
            builder.addHex(coors);
        }

        return builder.build();
    }

    public static Level getLevelCleared(Level initialLevel) {
        Level.Builder builder = new Level.Builder();

        for (Level.Node node : initialLevel.nodes) {
            // Every node keeps its type and position but loses its cover flag.
            builder.addNode(node.type, node.coors, false);
        }

        for (Level.Hex hex : initialLevel.hexes) {
            builder.addHex(hex.coors);
        }

        return builder.build();
    }

    public static Level getEditorLevel(Level initialLevel) {
        Level.Builder builder = new Level.Builder();

        HashSet<Coors> coorsSet = new HashSet<>();
        HashSet<HexCoors> hexCoorsSet = new HashSet<>();

        for (Level.Node node : initialLevel.nodes) {
            // The sets start with the real nodes and hexes, so placeholders never overwrite them
            // or repeat.
            coorsSet.add(node.coors);
            builder.addNode(node.type, node.coors, node.initiallyCovered);
        }

        for (Level.Hex hex : initialLevel.hexes) {
            hexCoorsSet.add(hex.coors);
            builder.addHex(hex.coors);
        }

        // Placeholders go only around the level's own nodes and not around other placeholders, so
        // the padding is one ring deep.
        for (Level.Node node : initialLevel.nodes) {
            for (Coors coors : node.coors.adjacent()) {
                if (coorsSet.contains(coors)) {
                    continue;
                }

                coorsSet.add(coors);
                builder.addNode(NodeType.EDITOR, coors, false);
            }

            for (HexCoors hexCoors : node.coors.adjacentHexes()) {
                if (hexCoorsSet.contains(hexCoors)) {
                    continue;
                }

                hexCoorsSet.add(hexCoors);
                builder.addHex(hexCoors, true);
            }
        }

        return builder.build();
    }

    public static Level randify(Level initialLevel, int iterations, int maxCount) {
        Level testLevel = initialLevel;
        List<Integer> order = new ArrayList<>();

        for (int i = 0; i < initialLevel.nodeCount(); ++i) {
            order.add(i);
        }

        // The shuffle picks which node indices get rewritten: up to iterations of them, or fewer
        // when the level has fewer nodes.
        Collections.shuffle(order);

        for (int i = 0; i < Math.min(iterations, testLevel.nodes.size()); ++i) {
            int nodeIndex = order.get(i);

            // Half the time the node becomes blank; otherwise it gets a type with a count from 1
            // to maxCount, e.g. 1 to 4 for maxCount 4.
            NodeType type = random.nextBoolean() ?
                    NodeType.fromCount(random.nextInt(maxCount) + 1) : NodeType.BLANK;

            // Each rewrite rebuilds the level, looks up the coordinates in the current level and
            // sets a random cover flag.
            testLevel = LevelUtils.getLevelUpdatedNode(
                    testLevel, type, testLevel.nodes.get(nodeIndex).coors, random.nextBoolean(), true);
        }

        return testLevel;
    }
}
