/*
 * Renders a puzzle state as an interactive view and forwards player input on it by index. The
 * outer element owns a NodePositioner whose physics field is stepped in update, along with the
 * window, fade and per-node markings. An inner element holds one UiNode per state node and one
 * UiHex per state hex, built once in index order. Each time it renders, the inner element copies
 * positions, coverage and alpha from the positioner onto those children and then draws the edges.
 * Clicks, guesses and mark cycles reach three replaceable listeners that default to no-ops, and
 * hints are picked from the solver's first step.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.InputEventListener;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.Vec2;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

/**
 * Our working representation of a Level, please note that the state of the level is the same for all
 * uiNodes, however there are interactive elements.
 */
public class UiLevelView extends UiElement implements InputEventListener {
    /**
     * Receives the index of the clicked node together with the colour type the player guessed for
     * it.
     */
    public interface NodeGuessListener {
        /**
         * Used as the default for all three listener fields, so the forwarding lambdas never need
         * a null check.
         */
        NodeGuessListener IGNORE = (i, t) -> {};
        void onClick(int nodeIndex, NodeType.ColorType colorType);
    }
    public interface HexClickListener {
        HexClickListener IGNORE = i -> {};
        void onClick(int nodeIndex);
    }
    public interface MarkCycleListener {
        MarkCycleListener IGNORE = i -> {};
        void cycleMark(int nodeIndex);
    }

    private NodeGuessListener nodeGuessListener = NodeGuessListener.IGNORE;
    private HexClickListener hexClickListener = HexClickListener.IGNORE;
    private MarkCycleListener markCycleListener = MarkCycleListener.IGNORE;

    private int topDepth = 1; // Highest depth handed out so far; a hovered node is raised above it.

    public final State state;
    private final LevelMeta meta;

    public final NodePositioner nodePositioner;

    protected final UiLevelInner uiLevelInner;

    @Override
    public void onEvent(InputHandler.Event e) {
        // Only swipes move the physics field; both the start and current points are converted to
        // positioner-local space, so the drag sees the whole swipe vector.
        if (e.type == InputHandler.Event.Type.SWIPING) {
            nodePositioner.physicsField.drag(nodePositioner.toLocal(e.startLocation),
                    nodePositioner.toLocal(e.currentLocation));
        }
    }

    public class UiLevelInner extends UiElement {
        /**
         * Created already attached and fading in, with a depth far below the ones handed out from
         * topDepth, so it is drawn under every raised node.
         */
        class Hint extends UiNodeHint {
            int nodeIndex;

            public Hint(Params params, int nodeIndex) {
                super(params);
                UiLevelInner.this.attach(this);
                this.fadeIn();
                this.setDepth(-1000);
                this.nodeIndex = nodeIndex;
            }
        }

        public final List<UiNode> uiNodes;
        public final List<UiHex> uiHexes;
        public final List<Hint> hints;

        public UiLevelInner(Params params) {
            super(params);
            uiNodes = new ArrayList<>();
            uiHexes = new ArrayList<>();
            hints = new ArrayList<>();

            // Children are appended in state index order, which updatePositionings and getUiNode
            // rely on when they index uiNodes by state index.
            for (int i = 0; i < state.nodeCount(); i++) {
                Level.Node node = state.getNode(i);
                boolean covered = state.isCovered(i);
                // A label appears only on COLORED nodes whose number is not -1: a coloured node
                // numbered 3 shows "3", and any other node gets none.
                Optional<String> text = node.type.colorType == NodeType.ColorType.COLORED && node.getNumber() != -1 ?
                        Optional.of(String.valueOf(node.getNumber())) : Optional.empty();
                // When meta asks for it, every node's label becomes its colour type name instead,
                // replacing the number.
                if (meta != null && meta.colorTypeInsteadOfNumber)
                    text = Optional.of(node.type.colorType.toString());
                UiNode uiNode = new UiNode(getParams(), node.type, covered, text, true, meta);
                int finalI = i;
                uiNode.setNodeGuessListener(t -> nodeGuessListener.onClick(finalI, t));
                uiNode.setMarkCycleListener(() -> markCycleListener.cycleMark(finalI));
                uiNodes.add(uiNode);
                attach(uiNode);
            }

            for (int i = 0; i < state.hexCount(); i++) {
                Level.Hex hex = state.getHex(i);
                UiHex uiHex = new UiHex(getParams(), Integer.toString(hex.getNumber()), hex.placeholder,
                        meta == null);
                int finalI = i;
                uiHex.setInputEventListener(e -> {
                    // Only LEFT events are reported as hex clicks; other event types on a hex are
                    // ignored.
                    if (e.type == InputHandler.Event.Type.LEFT) hexClickListener.onClick(finalI);
                });
                uiHexes.add(uiHex);
                attach(uiHex);
            }



        }

        /**
         * Runs at the start of every render, so children always reflect the positioner's latest
         * values.
         */
        void updatePositionings() {
            for (int i = 0; i < state.nodeCount(); i++) {
                UiNode uiNode = uiNodes.get(i);
                uiNode.covered = state.isCovered(i);
                uiNode.setPositioning(nodePositioner.getNodePositioning(i));
                // A fade of 0.25 or -0.25 gives alpha 0.75, so nodes fade the same way in either
                // direction.
                uiNode.setLocalAlpha((1.0f - Math.abs(nodePositioner.getNodeFade(i))));
                // A hovered node not yet on top gets a fresh, higher depth; topDepth keeps
                // growing, so the node hovered last is drawn above all earlier ones.
                if (uiNode.mouseOver() && uiNode.getDepth() != topDepth) {
                    uiNode.setDepth(++topDepth);
                }
                if (uiNode.isMouseHovering()) {
                    nodePositioner.physicsField.hover(i);
                }
            }
            for (int i = 0; i < state.hexCount(); i++) {
                UiHex uiHex = uiHexes.get(i);
                uiHex.setPositioning(nodePositioner.getHexPositioning(i));
                // Hexes use the whole view's fade rather than a per-hex fade.
                uiHex.setLocalAlpha(1.0f - Math.abs(UiLevelView.this.getFade()));
            }
            for (int i = 0; i < hints.size(); i++) {
                var hint = hints.get(i);
                // Detached hints are dropped here; stepping i back keeps the element that slides
                // into slot i from being skipped.
                if (!hint.attached()) {
                    hints.remove(i);
                    i--;
                    continue;
                }
                hint.setPositioning(nodePositioner.getNodePositioning(hint.nodeIndex));
            }
        }

        @Override
        protected void render() {
            updatePositionings();
            // Edges are drawn when there is no meta, or when meta enables them.
            if(meta == null || meta.drawEdges) {
                ShapeRenderer renderer = getShapeRenderer();
                renderer.begin();
                renderer.set(ShapeRenderer.ShapeType.Filled);
                for (NodePositioner.EdgePosition edge : nodePositioner.getEdges()) {
                    // Edge points are offset by the window position before drawing.
                    Vec2 v1 = edge.v1.sum(this.getWindow().pos);
                    Vec2 v2 = edge.v2.sum(this.getWindow().pos);

                    // Each edge's own alpha is multiplied by the element's alpha.
                    renderer.setColor(Util.withAlpha(GameSettings.EDGE_COLOR, getAlpha()*edge.alpha));
                    renderer.rectLine(v1.x, v1.y, v2.x, v2.y, edge.width);
                }
                renderer.end();
            }
        }
    }

    public UiLevelView(Params params, State state) {
        // With no meta, nodes show numbers and edges are drawn.
        this(params, state, null);
    }

    public UiLevelView(Params params, State state, LevelMeta meta) {
        super(params);

        // state and meta must be assigned before UiLevelInner is built, because its constructor
        // reads both.
        this.state = state;
        this.meta = meta;

        setAnimator(Animator.BLOCK);
        nodePositioner = new NodePositioner(state, getSettings());


        uiLevelInner = new UiLevelInner(getParams());
        attach(uiLevelInner);

        setMouseOverCheck(MouseOverCheck.RECTANGLE);

        setInputEventListener(this);
    }


    public UiNode getUiNode(int i) {
        return uiLevelInner.uiNodes.get(i);
    }

    public void setNodeGuessListener(NodeGuessListener nodeGuessListener) {
        this.nodeGuessListener = nodeGuessListener;
    }
    public void setHexClickListener(HexClickListener hexClickListener) {
        this.hexClickListener = hexClickListener;
    }
    public void setMarkCycleListener(MarkCycleListener markCycleListener) {
        this.markCycleListener = markCycleListener;
    }

    public void createCoverParticles(int nodeIndex) {
        // Covering a node clears any shown hint.
        clearHints();
        uiLevelInner.uiNodes.get(nodeIndex).createCoverParticles();
    }

    public void animateComplete(int nodeIndex) {
        // The callback is set before the animation starts, so each node the field reports gets
        // celebration particles; it replaces any earlier callback.
        nodePositioner.physicsField.setAnimatedNodeCallback((i) -> {
            uiLevelInner.uiNodes.get(i).createCelebrationParticles();
        });
        nodePositioner.physicsField.animateComplete(nodeIndex);
    }

    // Marks a random node from the first step of the solution as a hint.
    public void showHint() {
        clearHints();

        Solver.Solution solution = Solver.solveInitial(state);
        // When the solver returns no steps, old hints still fade out but no new hint is added.
        if (solution.sequence.size() == 0) {
            return;
        }
        List<Integer> partialSolution = solution.sequence.get(0);

        // Picks uniformly: a first step of [4, 7] hints node 4 or node 7 with equal chance.
        int nodeIndex = partialSolution.get(new Random().nextInt(partialSolution.size()));

        uiLevelInner.hints.add(uiLevelInner.new Hint(getParams(), nodeIndex));
    }

    public void clearHints() {
        // Only starts the fade-out; the list entries are removed later in updatePositionings once
        // they are detached.
        for(var hint : uiLevelInner.hints) {
            hint.fadeOut();
        }
    }

    @Override
    protected void update(float delta) {
        // Physics is stepped first, then window and fade are applied, so the positioning fetched
        // next reflects this frame.
        nodePositioner.physicsField.update(delta, nodePositioner.isFlipped());
        nodePositioner.updateWindow(getWindow());
        nodePositioner.updateFade(getFade());

        uiLevelInner.setPositioning(nodePositioner.getViewPositioning());

        // Markings are copied from the state every frame, so changes to the state show without any
        // extra call.
        for(int i = 0; i < state.nodeCount(); i++) {
            uiLevelInner.uiNodes.get(i).setMarking(state.getMarking(i));
        }
    }
}
