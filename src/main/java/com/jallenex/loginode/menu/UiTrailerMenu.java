/*
 * Plays a self-running demo of the game as a timeline of stages, driving a scripted cursor that
 * stands in for the mouse. Each update counts timeLeft down. When it reaches zero, the current
 * stage ends and its container fades out. The next stage in the list then gets a new container,
 * starts, fades in, and its length() sets the next countdown. Play stages move the cursor onto
 * covered nodes and click them through each node's guess listener. Delayed callbacks and floating
 * captions run alongside on the same update loop. Escape hands control back to the menu.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.AudioManager;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.game.LevelMeta;
import com.jallenex.loginode.game.UiInGame;
import com.jallenex.loginode.game.UiLevelView;
import com.jallenex.loginode.game.UiNode;
import com.jallenex.loginode.level.Coors;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.Progress;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.storage.LevelStore;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.UiButtonLike;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiRectangle;
import com.jallenex.loginode.ui.UiTexture;
import com.jallenex.loginode.ui.Vec2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

public class UiTrailerMenu extends UiElement {
    /**
     * Window size divided by its height, so y is 1 and x is the aspect ratio (1920x1080 gives
     * about 1.78 by 1). It is recomputed each frame before any stage starts, so captions centred
     * at dimensions.x/2 stay centred.
     */
    Vec2 dimensions;
    ArrayList<Stage> stages = new ArrayList<>();
    /**
     * -1 means no stage has run yet; the first update finds timeLeft at 0 and advances to index 0.
     */
    int stageIndex = -1;
    float timeLeft = 0;

    /**
     * Drift per unit of caption progress: (0.01, 0), a slow slide to the right.
     */
    Vec2 STANDARD_MOVEMENT = new Vec2(1, 0).scale(0.01f);

    /**
     * Standard black blended 40% of the way toward white.
     */
    Color GRAY_TEXT = new Color(GameSettings.STANDARD_BLACK).lerp(Color.WHITE, 0.4f);

    /**
     * Entries are never removed; each one fires at most once through its done flag.
     */
    ArrayList<Delayed> delayeds = new ArrayList<>();

    private final MenuAction.MenuActionListener menuActionListener;
    private final LevelStore levelStore;
    private final Random random;

    UiCursor cursor;
    private Supplier<Vec2> originalMousePosSupplier;

    public UiTrailerMenu(Params params, MenuAction.MenuActionListener menuActionListener, LevelStore levelStore) {
        super(params);
        this.menuActionListener = menuActionListener;
        this.levelStore = levelStore;

        // A fixed seed makes playUntil's random picks, and so every pre-played level, the same on
        // each run.
        this.random = new Random(747);

        cursor = new UiCursor(getParams());
        cursor.setDepth(100);
        attach(cursor);

        // The original mouse source is kept so that Escape can restore it; until then, hover
        // positions come from the scripted cursor.
        originalMousePosSupplier = getInputHandler().getMousePosSupplier();
        getInputHandler().setMousePosSupplier(() -> cursor.getPos());

        // Must run last: building play stages already calls getState(), which reads levelStore and
        // random.
        buildStages();
    }

    /**
     * List order is playback order. JustBackground waits for a click, and the Sentinel's very long
     * length keeps stageIndex from moving past the end.
     */
    void buildStages() {
        stages.add(new JustBackground());
        stages.add(new Initializer());

        stages.add(new FirstLevel());
        stages.add(new Filler(0.6f, false));

        stages.add(new TutorialLevel());

        stages.add(new Filler(1.0f, false));

        stages.add(new StandardLevel("red_d5_b4_s6_squareish.level", 0.6f, 0.3f, true));
        stages.add(new StandardLevel("d5_b6_s6_cools.level", 0.6f, 0.3f, true));
        stages.add(new StandardLevel("d4_b6_s9_huge.level", 0.6f, 0.4f, true));
        stages.add(new StandardLevel("d3_b8_s4_disjointship.level", 0.6f, 0.3f, true));

        addFlashes();

        stages.add(new Title());
        stages.add(new Sentinel());
    }

    /**
     * A zero-length stage schedules the level-count caption 0.5s ahead, so it floats over the 20
     * flash stages that follow.
     */
    void addFlashes() {
        stages.add(new Stage() {
            @Override
            void start() {
                delay(0.5f, () -> {
                    showLevelCountInfo(new Vec2(dimensions.x/2, 0.2f), 3.2f);
                });
            }

            @Override
            float length() {
                return 0.0f;
            }
        });

        // Flash 20 levels near the end of the store, each shown for a shorter time than the last
        for (int i = 0; i < 20; i++) {
            // Decays toward 0.1s: i = 0 gives 0.6 + 0.1 = 0.7s, and i = 10 gives 0.6 / e^3 + 0.1,
            // about 0.13s. The value is also used as the fade time.
            float stayTime = 0.6f / (float)Math.exp(0.3 * i) + 0.1f;
            // Gives levelCount - 21 up to levelCount - 2; with 100 stored levels that is 79
            // through 98.
            Integer num = levelStore.levelCount() + i - 20 - 1;
            stages.add(
                    new FlashLevel(stayTime, stayTime) {
                        int levelNum() {
                            return num;
                        }
                    }
            );
        }
    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        // An index loop is used because runnables may call delay() and grow the list mid-loop. A
        // for-each would throw ConcurrentModificationException; here, new entries also get this
        // frame's delta.
        for (int i = 0; i < delayeds.size(); i++) {
            delayeds.get(i).update(delta);
        }

        dimensions = getWindow().size.scale(1.0f / getWindow().size.y);

        // isKeyPressed reports held state, so this runs on every frame the key stays down.
        if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
            menuActionListener.onAction(MenuAction.MENU);
            getInputHandler().setMousePosSupplier(originalMousePosSupplier);
        }

        // Only one stage can advance per frame. A zero-length stage therefore lasts exactly one
        // frame before the next switch.
        timeLeft -= delta;
        if (timeLeft <= 0) {
            if (stageIndex >= 0) {
                Stage stage = stages.get(stageIndex);
                stage.end();
                stage.container.fadeOut();
            }
            stageIndex++;
            Stage stage = stages.get(stageIndex);
            // The container takes its zoom speed from the stage before start() runs, because
            // start() attaches its content to this container and reads its window size.
            final Container container = new Container(getParams(), stage.zoomSpeed());
            attach(container);
            container.propagateFromParent();
            stage.setContainer(container);
            stage.start();
            // Propagation is repeated after start() and after fadeIn() so that content attached
            // during start() gets the same setup as the container.
            container.propagateFromParent();

            container.fadeIn();

            container.propagateFromParent();
            timeLeft = stage.length();
        }

        // Runs on the same frame a stage starts, so a new stage gets its first update with this
        // frame's delta.
        stages.get(stageIndex).update(delta);
    }

    void showFirstInfo(Vec2 currentPos, float lifetime) {
        // The only caption given a movement, so it drifts right while the others stay put.
        showInfo(currentPos, STANDARD_MOVEMENT, lifetime, new Part("Reveal all the nodes.", 7.2f));
    }

    void showLevelCountInfo(Vec2 currentPos, float lifetime) {
        showInfo(currentPos, Vec2.ZERO, lifetime, new Part("Play 100 handmade levels!", 9.1f));
    }

    void showGreenInfo(Vec2 currentPos, float lifetime) {
        // Part widths are in caption-height units and are laid end to end. "COLORFUL" is split
        // into three Parts so each syllable takes a different node colour.
        showInfo(currentPos, Vec2.ZERO, lifetime,
                new Part("GREEN", GameSettings.getNodeColor(NodeType.ONE), 2.4f),
                new Part(" nodes show the distance to the closest ", 13.8f),
                new Part("CO", GameSettings.getNodeColor(NodeType.THREE), 1.05f),
                new Part("LOR", GameSettings.getNodeColor(NodeType.TWO), 1.4f),
                new Part("FUL", GameSettings.getNodeColor(NodeType.ONE), 1.36f),
                new Part(" node.", 2.1f)
        );
    }

    void showBlueInfo(Vec2 currentPos, float lifetime) {
        showInfo(currentPos, Vec2.ZERO, lifetime,
                new Part("BLUE", GameSettings.getNodeColor(NodeType.TWO), 1.85f),
                new Part(" nodes show the distance to the ", GRAY_TEXT, 11.1f),
                new Part("2nd closest ", 4.25f),
                new Part("CO", GameSettings.getNodeColor(NodeType.THREE), 1.05f),
                new Part("LOR", GameSettings.getNodeColor(NodeType.TWO), 1.4f),
                new Part("FUL", GameSettings.getNodeColor(NodeType.ONE), 1.36f),
                new Part(" node.", GRAY_TEXT, 2.1f)
                );
    }

    void showRedInfo(Vec2 currentPos, float lifetime) {
        showInfo(currentPos, Vec2.ZERO, lifetime,
                new Part("RED", GameSettings.getNodeColor(NodeType.THREE), 1.4f),
                new Part(" nodes show the distance to the ", GRAY_TEXT, 11.1f),
                new Part("3rd closest ", 4.14f),
                new Part("CO", GameSettings.getNodeColor(NodeType.THREE), 1.05f),
                new Part("LOR", GameSettings.getNodeColor(NodeType.TWO), 1.4f),
                new Part("FUL", GameSettings.getNodeColor(NodeType.ONE), 1.36f),
                new Part(" node.", GRAY_TEXT, 2.1f)
        );
    }

    /**
     * Position is recomputed at each layout as startPos plus movement times seconds alive, centred
     * on that point. Height is 0.07 of the window height times the caption's zoom, and width is
     * height times the caption's total width in units. Example: "Reveal all the nodes." has width
     * 0.3 + 7.2 + 0.3 = 7.8, so at zoom 1 it is 0.546 wide.
     */
    void showInfo(Vec2 startPos, Vec2 movement, float lifetime, Part... parts) {
        final UiInfo uiInfo = new UiInfo(getParams(), lifetime, parts);
        uiInfo.setPositioning(rect -> {
            final Vec2 delta = movement.scale(uiInfo.getProg());
            final Vec2 pos = startPos.sum(delta);

            final float height = 0.07f * uiInfo.zoom;
            final float width = height * uiInfo.width;
            return new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetX1(pos.x - width/2, Positioning.Relative.Anchor.LOW)
                    .setOffsetX2(width, Positioning.Relative.Anchor.OTHER)
                    .setOffsetY1(pos.y - height/2, Positioning.Relative.Anchor.LOW)
                    .setOffsetY2(height, Positioning.Relative.Anchor.OTHER)
                    .getWindow(rect);
        });
        uiInfo.fadeIn();
        attach(uiInfo);
    }

    /**
     * Counts its own time down from until and runs the runnable on the first frame the count drops
     * below zero. A delay of 0 therefore fires on the next update with a positive delta.
     */
    class Delayed {
        boolean done = false;

        float until;
        Runnable runnable;

        Delayed(float until, Runnable runnable) {
            this.until = until;
            this.runnable = runnable;
        }

        void update(float delta) {
            until -= delta;
            if (until < 0 && !done) {
                runnable.run();
                done = true;
            }
        }
    }

    /**
     * The time is measured from this call, not from stage start; TutorialLevel builds absolute
     * times itself with appendDelay.
     */
    void delay(float until, Runnable runnable) {
        delayeds.add(new Delayed(until, runnable));
    }

    /**
     * Lifecycle per stage: setContainer, then start, then update on every frame, and end when its
     * time runs out. Defaults are a 2-second length and no zoom.
     */
    abstract class Stage {
        UiElement container;

        final void setContainer(UiElement container) {
            this.container = container;
        }
        float length() { return 2.0f; }
        float zoomSpeed() { return 0.0f; }
        void start() {}
        void update(float delta) {};
        void end() {}
    }

    /**
     * The zoom value grows by zoomSpeed per second and is applied as a negative padding, so it
     * scales the content's frame over time. The Title stage reaches 0.005 * 8 = 0.04 by its end.
     */
    class Container extends UiElement {
        float zoom = 0.0f;
        float zoomSpeed;

        public Container(Params params, float zoomSpeed) {
            super(params);
            this.zoomSpeed = zoomSpeed;
        }

        @Override
        protected void update(float delta) {
            zoom += zoomSpeed * delta;
            setPositioning(new Positioning.Padded(Positioning.Relative.Scale.WIDTH, -zoom));
        }
    }

    /**
     * Starts the music and shows the cursor at the container's horizontal middle at y 0. Its 0.01s
     * length makes it a one-frame setup step.
     */
    class Initializer extends Stage {
        @Override
        void start() {
            getAudioManager().startMusic();
            cursor.visible = true;
            cursor.teleport(new Vec2(container.getWindow().size.x/2, 0));
        }

        @Override
        float length() {
            return 0.01f;
        }
    }

    class Filler extends Stage {
        final float length;
        final boolean cursorVisible;
        public Filler(float length, boolean cursorVisible) {
            this.length = length;
            this.cursorVisible = cursorVisible;
        }

        float length() { return length; }

        @Override
        void start() {
            cursor.visible = cursorVisible;
        }
    }

    /**
     * Effectively endless, so the last list entry is reached and never passed.
     */
    class Sentinel extends Stage {
        @Override
        float length() {
            return 1000000000;
        }
    }

    /**
     * A full-screen, silent button; clicking it sets timeLeft to 0, which starts the next stage on
     * the following frame. Without a click it waits indefinitely.
     */
    class JustBackground extends Stage {
        @Override
        void start() {
            UiButtonLike button = new UiButtonLike(container.getParams());
            button.onClickSound = null;
            button.setButtonClickedListener(() -> {timeLeft = 0; });
            container.attach(button);
        }

        @Override
        float length() {
            return 1000000000;
        }
    }

    class Title extends Stage {
        @Override
        void start() {
            // The logo is fitted to a square frame inside 10% width padding. The credit label sits
            // at 0.2 of the height, in a strip 0.02 tall.
            container.setAnimator(Animator.FADE);
            UiTexture uiLogo = new UiTexture(container.getParams()) {
                @Override
                public Texture getTexture() {
                    return getResources().logo;
                }
            };
            uiLogo.setPositioning(
                    new Positioning.Composite(
                            new Positioning.Fit(Vec2.ONE),
                            new Positioning.Padded(Positioning.Relative.Scale.WIDTH, 0.1f)
                    )
            );
            container.attach(uiLogo);

            UiLabel label = new UiLabel(container.getParams(), "by Alex Sample");
            label.alignX = FontManager.AlignX.CENTER;
            label.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY1(0.2f, Positioning.Relative.Anchor.LOW)
                    .setOffsetY2(0.02f, Positioning.Relative.Anchor.OTHER));
            label.color = GameSettings.STANDARD_BLACK;
            container.attach(label);
        }

        @Override
        float length() {
            return 8.0f;
        }

        @Override
        float zoomSpeed() {
            return 0.005f;
        }
    }

    /**
     * Base for stages that show a level and click through it automatically: wait delayBefore, then
     * repeatedly pick a covered node, glide there, and click. Once complete or exitEarly, it waits
     * delayAfter and ends itself by zeroing timeLeft.
     */
    abstract class PlayLevelStage extends Stage {
        abstract State getState();

        /**
         * Pre-plays a state: asks the solver for the first group of moves, prefers a BLANK node
         * from it (the last one listed), otherwise takes a random member, then plays it with the
         * node's own colour type. This repeats until coveredLeft is at or below targetLeft. An
         * empty group would make nextInt(0) throw.
         */
        State playUntil(State state, int targetLeft) {
            while (state.coveredLeft() > targetLeft) {
                final List<Integer> nodes = Solver.solveInitial(state).sequence.get(0);
                int target = -1;
                for (int node : nodes) {
                    if (state.getNode(node).type.colorType == NodeType.ColorType.BLANK) {
                        target = node;
                    }
                }
                if (target == -1) {
                    target = nodes.get(random.nextInt(nodes.size()));
                }
                state.makeMove(target, state.getNode(target).type.colorType);
            }
            return state;
        }

        State playUntil(State state, float leftFraction) {
            // The fraction is taken of the current covered count and truncated: 40 covered with
            // 0.6 plays down to 24. With 1.0 the target equals the current count, so no move is
            // made.
            return playUntil(state, (int)(state.coveredLeft() * leftFraction));
        }

        UiLevelView levelView;

        /**
         * Lets a subclass end the stage before the level is complete, using the same delayAfter
         * countdown.
         */
        boolean exitEarly = false;

        /**
         * Play stages end themselves by setting timeLeft to 0; this length is only an upper bound.
         */
        @Override
        float length() {
            return 10000;
        }

        /**
         * If set, the next pick uses this node instead of suggestTarget(), then it is cleared back
         * to -1.
         */
        int nextTarget = -1;

        float delayClick = 0;
        float delayInBetween = 0;
        float delayBefore = 0.5f;
        float delayAfter = 0.5f;

        /**
         * Pacing rather than constants: subclasses overwrite them. DELAY_CLICK is the time from
         * choosing a target to clicking it; DELAY_BETWEEN is the pause after a click.
         */
        float DELAY_CLICK = 0.6f;
        float DELAY_BETWEEN = 0.2f;

        int target = -1;

        /**
         * This initialiser calls getState() while the object is still being built, before any
         * subclass constructor body has run. Subclass fields are still at defaults here, which is
         * why StandardLevel checks for a null name and calls getState() again.
         */
        State state = getState();
        @Override
        void start() {
            // With fullUi the level sits inside the in-game screen with no-op callbacks; otherwise
            // a bare level view is shown.
            if (fullUi()) {
                final LevelMeta levelMeta = new LevelMeta(state, "");
                final UiInGame uiInGame = new UiInGame(container.getParams(), state,
                        new UiInGame.Callbacks() {
                            @Override
                            public void callback(UiInGame.Callbacks.EventType eventType) {

                            }

                            @Override
                            public void completed(int levelNum) {

                            }

                            @Override
                            public void restart() {

                            }

                            @Override
                            public void settings() {
                            }

                            @Override
                            public void saveProgress(Progress progress) {
                            }
                        }, levelMeta);
                container.setFadeTime(0.6f);
                container.attach(uiInGame);
                levelView = uiInGame.levelView;
            } else {
                levelView = new UiLevelView(container.getParams(), state);
                container.attach(levelView);
            }
            // Handles clicks from both the automation and solveNode. A correct move adds particles
            // and a physics response, and plays the win sound and completion animation if that
            // move finished the level. An incorrect move plays the wrong sound and shakes the
            // node, passing whether it is COLORED. Other results do nothing.
            levelView.setNodeGuessListener((nodeId, guessedAs) -> {
                State.MoveResult result = state.makeMove(nodeId, guessedAs);
                if (result == State.MoveResult.CORRECT) {
                    levelView.createCoverParticles(nodeId);
                    levelView.nodePositioner.physicsField.correct(nodeId);
                    if (state.complete()) {
                        getAudioManager().playSound(AudioManager.SoundId.WIN);
                        levelView.animateComplete(nodeId);
                    } else {
                        getAudioManager().playSound(AudioManager.SoundId.CORRECT);
                    }
                } else if (result == State.MoveResult.INCORRECT) {
                    getAudioManager().playSound(AudioManager.SoundId.WRONG);
                    levelView.nodePositioner.physicsField.wrong(nodeId, state.getNode(nodeId).type.colorType == NodeType.ColorType.COLORED);
                }
            });
            cursor.visible = true;
            cursor.target = getSettings().screenDimensions().scale(0.5f);
        }

        boolean fullUi() { return false; }

        /**
         * Lowest-index covered node. It throws if none is covered, so it is only reached while the
         * stage still has work left.
         */
        int suggestTarget() {
            for (int i = 0; i < state.nodeCount(); i++) {
                if (state.isCovered(i)) {
                    return i;
                }
            }
            throw new RuntimeException("No more targets");
        }

        /**
         * Resets both timers and starts a glide lasting clickPause seconds from the cursor's
         * current position.
         */
        void setTarget(int target, float clickPause) {
            delayInBetween = DELAY_BETWEEN;
            delayClick = DELAY_CLICK;
            this.target = target;
            cursor.startMovement(clickPos(this.target), clickPause);
        }
        void setTarget(int target) {
            // The glide takes 5/6 of the click delay: with 0.6 it arrives at 0.5s and clicks at
            // 0.6s.
            setTarget(target, DELAY_CLICK * 5f / 6f);
        }

        /**
         * A point offset from the node centre by (1, -1) times 0.3 of its radius; a radius of 20
         * gives (+6, -6).
         */
        Vec2 clickPos(int node) {
            UiNode uiNode = levelView.getUiNode(node);
            return uiNode.center().sum(new Vec2(1, -1).scale(uiNode.radius() * 0.3f));
        }

        /**
         * Clicks through the node's own guess listener, like a real click. The colour is read from
         * the node in the target field, so callers set target to the same node first.
         */
        void solveNode(int node) {
            levelView.getUiNode(node).nodeGuessListener.onClick(state.getNode(target).type.colorType);
            delayInBetween = DELAY_BETWEEN;
        }

        @Override
        void update(float delta) {
            // Holds the cursor where it is unless a step below gives it a new aim this frame.
            cursor.target = cursor.pos;
            if (delayBefore > 0) {
                delayBefore -= delta;
                return;
            }
            if (state.complete() || exitEarly) {
                delayAfter -= delta;
                if (delayAfter <= 0) {
                    timeLeft = 0;
                }
                return;
            }
            // Idle phase: wait out the gap after the last click, then pick the next node.
            if (this.target == -1) {
                delayInBetween -= delta;
                System.out.println(delayInBetween);
                if (delayInBetween > 0) return;
                if (nextTarget != -1) {
                    System.out.println("A");
                    setTarget(nextTarget);
                    nextTarget = -1;
                } else {
                    System.out.println("B");
                    setTarget(suggestTarget());
                }
            } else {
                // Node positions can shift, so the aim is refreshed each frame without restarting
                // the glide.
                cursor.updateTarget(clickPos(target));

                delayClick -= delta;
                if (delayClick <= 0) {
                    solveNode(target);
                    this.target = -1;
                }
            }
        }

        @Override
        void end() {
        }
    }

    /**
     * A hand-built seven-node row played by a fixed script rather than the automation: update() is
     * emptied, and the stage ends when the last scripted step zeroes timeLeft. The nodes built
     * with true are exactly the ones the script solves; node 0 is only pointed at.
     */
    class TutorialLevel extends PlayLevelStage {
        @Override
        State getState() {
            Level.Builder builder = new Level.Builder();
            builder.addNode(NodeType.ONE, new Coors(-1, 0), false);
            builder.addNode(NodeType.TWO, new Coors(-2, 0), true);
            builder.addNode(NodeType.BLANK, new Coors(-3, 0), true);
            builder.addNode(NodeType.THREE, new Coors(-4, 1), true);
            builder.addNode(NodeType.BLANK, new Coors(-4, 0), false);
            builder.addNode(NodeType.BLANK, new Coors(-5, 0), true);
            builder.addNode(NodeType.ONE, new Coors(-6, 1), true);

            Level level = builder.build();

            return new State(level);
        }

        @Override
        float zoomSpeed() {
            return 0;
        }

        float currentDelay = 0;

        @Override
        void start() {
            super.start();

            // Captions alternate between the upper and lower part of the screen, centred
            // horizontally.
            final Vec2 infoTop = new Vec2(dimensions.x/2, 0.8f);
            final Vec2 infoDown = new Vec2(dimensions.x/2, 0.2f);


            cursor.teleport(new Vec2(container.getWindow().size.x/2, 0));
            cursor.visible = false;
            cursor.alpha = 0.0f;

            // Cumulative schedule from stage start: green caption at 0.75s, node 1 solved at 5.15s
            // with the blue caption, node 3 at 9.35s with the red caption, then node 2 at 12.85s,
            // node 5 at 13.45s, node 6 at 14.05s, and the stage ends at 15.55s.
            appendDelay(0.75f, () -> {
                setTarget(0, 0.5f);
                cursor.visible = true;
                showGreenInfo(infoTop, 4.0f);
            });
            appendDelay(1.2f, () -> setTarget(1, 0.5f));
            appendDelay(3.2f, () -> solveNode(1));

            appendDelay(0.0f, () -> showBlueInfo(infoDown, 4.0f));
            appendDelay(3.0f, () -> setTarget(2, 0.4f));
            appendDelay(0.5f, () -> setTarget(3, 0.4f));
            appendDelay(0.7f, () -> solveNode(3));

            appendDelay(0.0f, () -> showRedInfo(infoTop, 4.0f));
            appendDelay(3.0f, () -> setTarget(2, 0.4f));
            appendDelay(0.5f, () -> solveNode(2));

            appendDelay(0.1f, () -> setTarget(5, 0.4f));
            appendDelay(0.5f, () -> solveNode(5));
            appendDelay(0.1f, () -> setTarget(6, 0.4f));
            appendDelay(0.5f, () -> solveNode(6));

            appendDelay(1.5f, () -> timeLeft = 0);
        }

        /**
         * currentDelay accumulates, so each extraTime is measured from the previous step rather
         * than from now.
         */
        void appendDelay(float extraTime, Runnable runnable) {
            delay(currentDelay += extraTime, runnable);
        }

        @Override
        void update(float delta) {
        }
    }

    /**
     * Shows a stored level for stayTime seconds with the cursor hidden and no clicks. A fraction
     * of 1.0 makes playUntil play no moves, and the empty update() skips the automation.
     */
    abstract class FlashLevel extends PlayLevelStage {
        final float stayTime;
        final float fadeTime;

        FlashLevel(float stayTime, float fadeTime) {
            this.stayTime = stayTime;
            this.fadeTime = fadeTime;
        }

        @Override
        State getState() {
            return playUntil(new State(levelStore.getLevel(levelNum())), 1.0f);
        }

        @Override
        void start() {
            super.start();

            cursor.visible = false;
            container.setFadeTime(fadeTime);
            container.setAnimator(Animator.FADE_AND_PROPAGATE);

            cursor.teleport(new Vec2(container.getWindow().size.x/2, 0));
        }

        abstract int levelNum();

        @Override
        float length() {
            return stayTime;
        }

        @Override
        void update(float delta) {
        }

        @Override
        boolean fullUi() {
            return false;
        }
    }

    /**
     * Opens a stored level pre-played down to fromFraction of its covered nodes, then automates it
     * until coveredLeft falls to toFraction of the original count. With flash, the container
     * appears almost instantly and the cursor jumps straight next to the first target instead of
     * waiting.
     */
    class StandardLevel extends PlayLevelStage {
        boolean teleported = false;
        @Override
        void update(float delta) {
            super.update(delta);

            if (!teleported && flash) {
                // Only true on the third update frame of the stage, and only if
                // container.getFade() reads 0 then; otherwise the jump does not happen for this
                // stage.
                if (container.getFade() == 0.0f && framesSinceStart == 2) {
                    nextTarget = suggestTarget();
                    System.out.println(clickPos(nextTarget));
                    cursor.teleport(clickPos(nextTarget).sum(new Vec2(1, -1).scale(container.getWindow().size.y * 0.05f)));
                    teleported = true;
                    cursor.visible = true;

                    delayBefore = 0.0f;
                }
            }
            framesSinceStart++;

            // Measured against a fresh State of the same level: with 50 nodes covered at the start
            // and toFraction 0.3, the stage exits once 15 or fewer remain.
            if (state.coveredLeft() <= new State(state.level).coveredLeft() * toFraction) {
                exitEarly = true;
            }
        }

        float DELAY_BEFORE = 0.6f;
        float DELAY_AFTER = 0.2f;

        int framesSinceStart = 0;

        String levelName;
        float fromFraction;
        float toFraction;
        boolean flash;

        StandardLevel(String levelName, float fromFraction, float toFraction, boolean flash) {
            this.levelName = levelName;
            this.fromFraction = fromFraction;
            this.toFraction = toFraction;
            this.flash = flash;

            // Repeats getState() now that levelName and the fractions are set; the call during
            // base initialisation returned null.
            state = getState();

            DELAY_CLICK = 0.5f;
            DELAY_BETWEEN = 0.1f;
        }

        @Override
        State getState() {
            if (levelName == null) {
                return null;
            }
            return playUntil(new State(levelStore.getLevel(levelName)), fromFraction);
        }

        @Override
        void start() {
            super.start();
            delayBefore = DELAY_BEFORE;
            delayAfter = DELAY_AFTER;
            // With flash, the fade is near-instant and there is no pause between clicks.
            // delayInBetween is then reloaded from whichever DELAY_BETWEEN is in force.
            if (flash) {
                container.setFadeTime(0.0001f);
                DELAY_BETWEEN = 0.0f;
            }
            delayInBetween = DELAY_BETWEEN;
        }

        @Override
        boolean fullUi() {
            return true;
        }
    }

    /**
     * The opening level is played without flash from 0.3 of its covered nodes. A toFraction of 0
     * means it only ends on completion. The longer waits before and after are set after the super
     * constructor has applied its own values.
     */
    class FirstLevel extends StandardLevel {
        FirstLevel() {
            super("red_d5_b9_s5_favorite.level", 0.3f, 0.0f, false);
            DELAY_BEFORE = 2.0f;
            DELAY_AFTER = 1.5f;
            DELAY_CLICK = 0.5f;
            DELAY_BETWEEN = 0.1f;
        }

        @Override
        void start() {
            super.start();

            delay(3.0f, () -> showFirstInfo(new Vec2(0.35f, 0.7f ), 3.5f));

            container.setFadeTime(1.5f);
            // Starts with a 1.5s fade time and switches to 1.0s after 0.3s, so the later fade-out
            // uses the shorter time.
            delay(0.3f, () -> {
                container.setFadeTime(1.0f);
            });
            cursor.teleport(new Vec2(container.getWindow().size.x/2, 0));
        }
    }

    /**
     * One coloured run of caption text; width is its horizontal space in caption-height units.
     */
    static class Part {
        final String text;
        final Color color;
        final float width;

        Part(String text, Color color, float width) {
            this.text = text;
            this.color = color;
            this.width = width;
        }

        Part(String text, float width) {
            this(text, GameSettings.STANDARD_BLACK, width);
        }
    }

    /**
     * A white box with labels placed left to right. Each Part starts where the previous one ended,
     * beginning at x 0.3, and the final width adds a further 0.3 so the margins match. prog counts
     * seconds alive, and zoom grows by 0.01 per second (1.04 after 4 s).
     */
    class UiInfo extends UiElement {
        final float MARGIN = 0.1f;

        float width = 0.3f;
        float prog = 0;
        float zoom = 1.0f;
        float zoomSpeed = 0.01f;

        float lifetime;

        public UiInfo(Params params, float lifetime, Part... parts) {
            super(params);
            setDepth(10000);

            this.lifetime = lifetime;

            fadeIn();
            attach(new UiRectangle(params, Color.WHITE));

            for (Part part : parts) {
                UiLabel label = new UiLabel(params, part.text);
                label.color = part.color;
                label.setPositioning(new Positioning.Relative()
                        .setScale(Positioning.Relative.Scale.HEIGHT)
                        .setOffsetY1(0.1f, Positioning.Relative.Anchor.LOW)
                        .setOffsetY2(-0.1f, Positioning.Relative.Anchor.HIGH)
                        .setOffsetX1(width, Positioning.Relative.Anchor.LOW)
                        .setOffsetX2(part.width, Positioning.Relative.Anchor.OTHER));
                label.setAnimator(Animator.FADE_DIAGONAL);
                label.alignX = FontManager.AlignX.LEFT;
                label.scale = FontManager.Scale.fixed(0.6f);
                attach(label);
                width += part.width;
            }
            width += MARGIN*3;
        }

        float getProg() {
            return prog;
        }

        @Override
        protected void update(float delta) {
            prog += delta;
            // Runs on every frame once lifetime is reached, not just once.
            if (prog >= lifetime) {
                fadeOut();
            }
            zoom += zoomSpeed * delta;
        }
    }

    /**
     * Scripted pointer that glides from startPos to target with smoothstep easing over duration
     * seconds. Because the input handler's mouse source returns its pos, the drawing position and
     * any hover effects both follow it. It is drawn as a square 5% of the smaller window side,
     * shifted by its own size in y.
     */
    class UiCursor extends UiTexture {
        boolean visible = false;
        float alpha = 0;
        Vec2 pos = Vec2.ZERO;
        Vec2 target = Vec2.ZERO;
        Vec2 startPos = Vec2.ZERO;
        float prog = 0;
        float duration = 1;

        Vec2 getPos() {
            return pos;
        }

        /**
         * Setting all three points keeps the interpolation fixed on the new spot whatever prog
         * holds.
         */
        void teleport(Vec2 to) {
            startPos = to;
            this.target = to;
            pos = to;
        }

        void startMovement(Vec2 to, float duration) {
            startPos = pos;
            prog = 0;
            this.duration = duration;

            this.target = to;
        }

        /**
         * Keeps startPos and prog, so an ongoing glide bends toward the new point instead of
         * restarting.
         */
        void updateTarget(Vec2 to) {
            this.target = to;
        }

        public UiCursor(Params params) {
            super(params);
            setPositioning(rect -> {
                float scale = rect.size.smaller() * 0.05f;
                Vec2 mouse = getInputHandler().mouseHoverPos();
                return new Rect(
                        new Vec2(mouse.x, mouse.y - scale),
                        Vec2.ONE.scale(scale)
                );
            });
        }

        @Override
        protected void update(float delta) {
            // Fades at 5 per second toward visible or hidden, so going fully in or out takes 0.2s.
            alpha = MathUtils.clamp(alpha + (visible ? 1 : -1) * delta * 5, 0, 1);
            setLocalAlpha(alpha);

            // prog is capped at duration so the easing input stays within 0 to 1; duration must be
            // above zero.
            prog = Math.min(duration, prog + delta);
            pos = startPos.interpolate(target, Util.smoothStep(prog / duration));
        }

        @Override
        public Texture getTexture() {
            return getResources().cursor;
        }
    }

    /**
     * Stacks all five captions at heights 0.1 to 0.5 with a 1000-second lifetime, and stays on
     * screen effectively indefinitely.
     */
    class Infos extends Stage {
        @Override
        void start() {
            showFirstInfo(new Vec2(dimensions.x/2, 0.1f), 1000.0f);
            showGreenInfo(new Vec2(dimensions.x/2, 0.2f), 1000.0f);
            showBlueInfo(new Vec2(dimensions.x/2, 0.3f), 1000.0f);
            showRedInfo(new Vec2(dimensions.x/2, 0.4f), 1000.0f);
            showLevelCountInfo(new Vec2(dimensions.x/2, 0.5f), 1000.0f);
        }

        @Override
        float length() {
            return 1000000f;
        }
    }
}
