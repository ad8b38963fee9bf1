/*
 * Holds an immutable puzzle built once through Builder; the position of a node or hex in its list
 * is its identity everywhere else. The constructor first links nodes whose triangles share an
 * edge, and then fixes each number. A colored node gets the breadth-first hop distance, over
 * passable nodes, to its count-th nearest other colored node. A hex gets the number of colored
 * nodes among its six surrounding triangles.
 */
package com.jallenex.loginode.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class Level {
    public static class Node {
        /**
         * Marks unvisited nodes in the search, and is also the number of a colored node that
         * cannot reach enough others.
         */
        public static final int INF_DIST = -1;

        public final NodeType type;
        //The node's coors.
        public final Coors coors;
        //If this node starts out covered.
        public final boolean initiallyCovered;
        //Nodes that are directly connected to this node.
        private List<Integer> neighbors = new LinkedList<>();
        //Distance to the count-th closest colored node.
        private int number = INF_DIST;

        private Node(NodeType type, Coors coors, boolean initiallyCovered) {
            this.coors = coors;
            this.type = type;
            this.initiallyCovered = initiallyCovered;
        }

        public List<Integer> getNeighbors() {
            return neighbors;
        }

        public int getNumber() {
            // Only NodeType.BLANK throws; an EDITOR node, though blank in color type, returns
            // INF_DIST because its number is never computed.
            if (type == NodeType.BLANK)
                throw new RuntimeException("Tried to access the number of a blank node.");
            return number;
        }
    }

    public static class Hex {
        //The hex's coors.
        public final HexCoors coors;
        /**
         * Placeholder hexes always have number 0 and are not counted.
         */
        public final boolean placeholder;
        //Number of colored nodes around the hex.
        private int number = 0;

        private Hex(HexCoors coors, boolean placeholder) {
            this.coors = coors;
            this.placeholder = placeholder;
        }

        public int getNumber() {
            return number;
        }
    }

    public static class Builder {
        private List<Node> nodes;
        private List<Hex> hexes;
        /**
         * Set by build, after which the lists belong to the Level, so any further add or build
         * throws.
         */
        private boolean used;

        public Builder() {
            nodes = new ArrayList<>();
            hexes = new ArrayList<>();
            used = false;
        }

        public Builder addNode(NodeType type, Coors coors, boolean initiallyCovered) {
            if (used)
                throw new IllegalStateException("Tried to add a node to a used builder.");
            nodes.add(new Node(type, coors, initiallyCovered));
            return this;
        }

        public Builder addHex(HexCoors coors, boolean placeholder) {
            if (used)
                throw new IllegalStateException("Tried to add a hex to a used builder.");
            hexes.add(new Hex(coors, placeholder));
            return this;
        }

        public Builder addHex(HexCoors coors) {
            return addHex(coors, false);
        }

        public Level build() {
            if (used)
                throw new IllegalStateException("Tried to use the same builder twice.");
            used = true;
            return new Level(nodes, hexes);
        }
    }

    public final List<Node> nodes;
    public final List<Hex> hexes;

    /**
     * Scans the list in order and returns the first match, or -1 if no node has these coordinates.
     */
    public int nodeAt(Coors coors) {
        for (int i = 0; i < nodes.size(); ++i) {
            if (nodes.get(i).coors.equals(coors)) {
                return i;
            }
        }
        return -1;
    }
    public int nodeCount() { return nodes.size(); }

    public int hexAt(HexCoors coors) {
        for (int i = 0; i < hexes.size(); ++i) {
            if (hexes.get(i).coors.equals(coors)) {
                return i;
            }
        }
        return -1;
    }
    public int hexCount() { return hexes.size(); }

    private Level(List<Node> nodes, List<Hex> hexes) {
        // These are views over the builder's lists, which the used flag keeps from changing
        // afterwards.
        this.nodes = Collections.unmodifiableList(nodes);
        this.hexes = Collections.unmodifiableList(hexes);
        //Build the adjacency list of the nodes.
        for(int i = 0; i < this.nodes.size(); ++i) {
            // Checks each pair once with j > i and records both directions; triangle adjacency is
            // symmetric, so one test per pair is enough.
            for (int j = i+1; j < this.nodes.size(); ++j) {
                if (this.nodes.get(i).coors.adjacent().contains(this.nodes.get(j).coors)) {
                    this.nodes.get(i).neighbors.add(j);
                    this.nodes.get(j).neighbors.add(i);
                }
            }
        }
        for (Node node : this.nodes) {
            // Neighbor lists are locked before the numbers are computed, and that search reads
            // them through getNeighbors.
            node.neighbors = Collections.unmodifiableList(node.neighbors);
        }
        //Calculate the numbers of the nodes.
        for (int i = 0; i < this.nodes.size(); ++i) {
            Node node = this.nodes.get(i);
            // Non-colored nodes keep INF_DIST as their number.
            if (node.type.colorType == NodeType.ColorType.COLORED) {
                node.number = calculateNumber(i, node.type.count,
                        target -> this.nodes.get(target).type.colorType == NodeType.ColorType.COLORED);
            }
        }
        //Calculate the numbers of the hexes.
        for (int i = 0; i < this.hexes.size(); ++i) {
            this.hexes.get(i).number = calculateHexNumber(i,
                    target -> this.nodes.get(target).type.colorType == NodeType.ColorType.COLORED);
        }
    }

    /**
     * Runs a breadth-first search from source and counts the nodes that match filter, skipping
     * source itself. It returns the distance of the count-th match, or -1 if fewer are reachable.
     * BFS dequeues in order of distance, so ties do not change the result; for example, with count
     * 2 and matches at distances 1 and 3, it returns 3.
     */
    int calculateNumber(int source, int count, Function<Integer, Boolean> filter) {
        int[] dist = new int[nodes.size()];
        Arrays.fill(dist, Node.INF_DIST);
        Queue<Integer> unvisited = new LinkedList<>();
        BiConsumer<Integer, Integer> visit = (target, d) -> {
            // A node gets its distance only on its first visit, so dist holds shortest hop counts;
            // impassable nodes are never entered or crossed.
            if (dist[target] == Node.INF_DIST && nodes.get(target).type.passable == NodeType.Passable.PASSABLE) {
                dist[target] = d;
                unvisited.add(target);
            }
        };
        visit.accept(source, 0);
        int amountFound = 0;
        int closestOne = -1;
        while (!unvisited.isEmpty()) {
            int head = unvisited.poll();

            if (head != source && filter.apply(head)) {
                ++amountFound;
                if (amountFound == count) {
                    closestOne = dist[head];
                    break;
                }
            }

            for (Integer neigh : nodes.get(head).getNeighbors()) {
                visit.accept(neigh, dist[head] + 1);
            }
        }
        return closestOne;
    }

    int calculateHexNumber(int source, Function<Integer, Boolean> filter) {
        Hex hex = hexes.get(source);
        // A placeholder hex stops here without looking at nodes.
        if (hex.placeholder) return 0;

        int count = 0;
        for (Coors coors : hex.coors.adjacent()) {
            int node = nodeAt(coors);
            if (node != -1 && filter.apply(node)) {
                ++count;
            }
        }
        return count;
    }
}
