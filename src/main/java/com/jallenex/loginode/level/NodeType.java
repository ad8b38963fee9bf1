/*
 * Lists the kinds of node: the count each colored type measures to, whether it is colored or
 * blank, and whether searches may pass through it.
 */
package com.jallenex.loginode.level;

public enum NodeType {
    BLANK(0, NodeType.ColorType.BLANK, Passable.PASSABLE),
    ONE(1, NodeType.ColorType.COLORED, Passable.PASSABLE),
    TWO(2, NodeType.ColorType.COLORED, Passable.PASSABLE),
    THREE(3, NodeType.ColorType.COLORED, Passable.PASSABLE),
    FOUR(4, NodeType.ColorType.COLORED, Passable.PASSABLE),
    /**
     * EDITOR shares count 0 with BLANK but is impassable, so distance searches route around it.
     */
    EDITOR(0, NodeType.ColorType.BLANK, Passable.IMPASSABLE);

    public enum Passable {
        PASSABLE, IMPASSABLE
    }

    public enum ColorType {
        BLANK("Blank"), COLORED("Colorful");

        private final String called;

        ColorType(String called) {
            this.called = called;
        }

        @Override
        public String toString() {
            return called;
        }
    }

    //Which closest colored node the node's number measures the distance to.
    public final int count;
    public final ColorType colorType;
    public final Passable passable;

    NodeType(int count, ColorType colorType, Passable passable) {
        this.count = count;
        this.colorType = colorType;
        this.passable = passable;
    }

    /**
     * Returns the first declared constant with that count, and throws if none matches.
     */
    public static NodeType fromCount(int count) {
        for (NodeType nodeType : NodeType.values()) {
            if (nodeType.count == count)
                return nodeType;
        }
        throw new IllegalArgumentException(String.format("No NodeType with count %s.", count));
    }
}
