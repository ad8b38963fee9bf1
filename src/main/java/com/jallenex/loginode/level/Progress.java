/*
 * Records a player's state in one level: its group and level numbers, the mistake count, the node
 * indexes that are uncovered, and the nodes carrying a marking. toString and the String
 * constructor use the form group_level_mistakes_..., where each extra piece is either a node index
 * or node,markingOrdinal. For example, "1_4_2_0_5_3,1" means nodes 0 and 5 are uncovered and node
 * 3 has marking ordinal 1.
 */
package com.jallenex.loginode.level;

import java.util.ArrayList;

public class Progress {
    class MarkedNode {
        public final int node;
        public final State.Marking marking;
        MarkedNode(int node, State.Marking marking) {
            this.node = node;
            this.marking = marking;
        }
    }

    public ArrayList<Integer> solvedIndexes = new ArrayList<>();
    public ArrayList<MarkedNode> markedNodes = new ArrayList<>();

    public int group = -1;
    public int level = -1;
    public int mistakes = 0;


    public Progress(int group, int level, State state) {
        this.group = group;
        this.level = level;
        mistakes = state.getMistakes();
        for (int i = 0; i < state.nodeCount(); ++i) {
            // Every uncovered node is stored, including ones that were never covered.
            if (!state.isCovered(i)) solvedIndexes.add(i);
            if (state.getMarking(i) != State.Marking.NONE)
                markedNodes.add(new MarkedNode(i, state.getMarking(i)));
        }
    }

    public Progress(String str) {
        try {
            // Any parse error is caught and ends parsing, which keeps what was read so far; group
            // is assigned last, so it stays -1 whenever parsing fails earlier.
            String[] pieces = str.split("_");
            level = Integer.parseInt(pieces[1]);
            mistakes = Integer.parseInt(pieces[2]);
            for (int i = 3; i < pieces.length; ++i) {
                if (pieces[i].contains(",")) {
                    String[] nodeNMarking = pieces[i].split(",");
                    int node = Integer.parseInt(nodeNMarking[0]);
                    // Markings are stored by ordinal, so they depend on the declaration order of
                    // State.Marking.
                    State.Marking marking = State.Marking.values()[Integer.parseInt(nodeNMarking[1])];
                    markedNodes.add(new MarkedNode(node, marking));
                } else {
                    solvedIndexes.add(Integer.parseInt(pieces[i]));
                }
            }
            group = Integer.parseInt(pieces[0]);
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        String str = group + "_" + level + "_" + mistakes;
        for (int solvedIndex : solvedIndexes)
            str += "_" + solvedIndex;
        for (MarkedNode markedNode : markedNodes)
            str += "_" + markedNode.node + "," + markedNode.marking.ordinal();
        return str;
    }
}
