package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class Profiler {
    /**
     * Open sections, innermost on top; rebuilt at every beginFrame.
     */
    private Stack<Section> stack;
    /**
     * Exclusive nanoseconds per composite tag for the current frame; repeated tags are summed.
     */
    private Map<String, Long> totals;
    /**
     * Sum of the profiler's own bookkeeping time, reported under "profiler".
     */
    long totalWasted;

    private boolean active = false;
    private boolean paused = false;

    public boolean isActive() {
        return active;
    }

    public boolean isPaused() {
        return paused;
    }

    private final String BASE_TAG = "nothing"; //The tag emitted when the root section is finished.

    /**
     * Starts a section of execution to be timed.
     * Sections may nest but a section must stop before any parent (outer section) stops.
     * It is recommended to add a new function or even class to get an individual marker.
     * For example, if you run an update function, call it updateRendering.
     * @param tag the tag of the call, should be dependent on where the timer is placed.
     */
    public void beginSection(String tag) {
        if(!active) return;
        // The Section constructor reads the stack for its parent's tag, so it must run before the
        // push; adding nanoTime afterwards closes the overhead window opened there.
        stack.push(new Section(tag)).wasted += System.nanoTime();

    }

    /**
     * Stops measuring for this section check validity.
     * Requires that the stack matches the expected tag.
     * Make sure to back out of any sections by stopping them.
     */
    public void endSection(String tag) {
        if(!active) return;
        Section c = stack.pop();
        // Opens a second overhead window, closed inside addTime.
        c.wasted -= System.nanoTime();
        // The section is already popped when a mismatch throws.
        if(!c.tag.equals(tag)) {
            throw new RuntimeException(String.format("Tried stop non-matching segments: %s instead of %s", tag, c.tag));
        }
        long elapsedTime = (System.nanoTime() - c.startTime);
        if(!stack.isEmpty()) {
            // The child's full time is deducted from its parent so each total excludes nested
            // sections.
            stack.peek().deduction += elapsedTime;
        }
        addTime(c.compositeTag, elapsedTime, c);
        totalWasted += c.wasted;
    }

    /**
     * Ends the entire rendering UI to display for UI overlay.
     * @param params UiElements-params of view offset.
     * @return the UI element to be rendered.
     */
    public UiElement endFrame(UiElement.Params params) {
        // Closes the root section opened by beginFrame; it does nothing when inactive, so the
        // check below still reports the missing beginFrame.
        endSection(BASE_TAG);
        if(!active) {
            throw new RuntimeException("Called endFrame without beginFrame");
        }
        if(!stack.empty()) {
            throw new RuntimeException("Unfinished segments in Profiler");
        }
        // Further sections are ignored until the next beginFrame.
        active = false;
        totals.put("profiler", totalWasted);
        return new UiProfile(params, new LinkedList<>(totals.entrySet()));
    }

    /**
     * Starts a new frame of execution.
     * Should be called externally at the start of render.
     */
    public void beginFrame() {
        //Flush.
        totals = new HashMap<>();
        stack = new Stack<>();
        totalWasted = 0;
        active = true;
        // Root section; its children drop this tag from their composite names.
        beginSection(BASE_TAG);
    }

    public void addTime(String key, long nanos, Section c) {
        totals.compute(key, (tag, old) -> {
            // Closing the overhead window here also counts the map update itself.
            c.wasted += System.nanoTime();
            // Self time = elapsed minus nested sections minus profiler overhead.
            long delta = nanos - c.deduction - c.wasted;
            return old != null ? delta + old : delta;
        });
    }

    public class UiProfile extends UiButtonLike {
        private final List<Arc> arcs = new ArrayList<>();
        private final UiLabel pause;

        private UiProfile(Params params, List<Map.Entry<String, Long>> totalTimes) {
            super(params);
            // Sorting by key keeps arc order stable between frames.
            totalTimes.sort(Comparator.comparing(Map.Entry::getKey));
            float total = totalTimes.stream().map(Map.Entry::getValue).reduce(0L, Long::sum);
            float startDegree = 0;
            for(Map.Entry<String, Long> e : totalTimes) {
                // Share of the frame as an angle, e.g. 3 ms of a 12 ms total gives 90 degrees.
                float degrees = e.getValue() / total * 360;
                float seconds = e.getValue() / 1e9f;
                arcs.add(new Arc(e.getKey(), startDegree, degrees, seconds));
                startDegree += degrees;
            }
            pause = new UiLabel(getParams(), "PAUSED");
            pause.color = Color.WHITE;
            attach(pause);
            setButtonClickedListener(() -> paused = !paused);
            setLocalAlpha(0.8f);
        }

        @Override
        protected void render() {
            // The pause label is hidden unless paused.
            pause.setLocalAlpha(isPaused() ? 0.5f : 0);
            getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
            getShapeRenderer().setColor(alphify(Color.BLACK));
            getShapeRenderer().circle(getWindow().center().x, getWindow().center().y, getWindow().size.smaller() / 2);
            for(Arc arc : arcs) {
                arc.render();
            }
            getShapeRenderer().end();
        }

        class Arc {
            final String name;
            final float startDegree;
            final float degrees;
            final float time;
            final Color color;

            Arc(String name, float startDegree, float degrees, float time) {
                this.name = name;
                this.startDegree = startDegree;
                this.degrees = degrees;
                this.time = time;
                this.color = tagToColor(name);
                // label placed at the middle of the arc
                Vec2 arrowDelta = Vec2.dir(((startDegree + degrees / 2) / 360) * 2 * MathUtils.PI).scale(0.3f).sum(Vec2.ONE.scale(0.5f));
                Vec2 size = new Vec2(5f, 2f).scale(0.05f);
                // Time is shown in milliseconds.
                UiLabel l = new UiLabel(getParams(), String.format("%s %.2f", name, time * 1000));
                l.color = Color.WHITE;
                // Shifted by half its size (0.25 x 0.1 widths) so the label is centered on that
                // point.
                l.setPositioning(new Positioning.Scaled(arrowDelta.diff(size.scale(0.5f)), size));
                attach(l);
            }

            void render() {
                Rect w = getWindow();
                ShapeRenderer r = getShapeRenderer();
                r.setColor(alphify(color));
                r.arc(w.center().x, w.center().y, w.size.smaller() / 2, startDegree, degrees);
            }
            Color tagToColor(String t) {
                // Seeded from the tag so a tag keeps the same color across frames.
                Random r = new Random(t.hashCode() + 3);
                return new Color(r.nextFloat(), r.nextFloat(), r.nextFloat(), 1);
            }
        }
    }

    private class Section {
        long deduction = 0;
        long wasted = 0;
        final String tag;
        final long startTime;
        final String compositeTag;
        Section(String tag) {
            wasted = -System.nanoTime();
            this.tag = tag;
            startTime = System.nanoTime();
            if(stack.isEmpty()) {
                compositeTag =  tag;
            } else {
                String ct = stack.peek().compositeTag;
                // Nested tags join with ">", e.g. "update" then "physics" gives "update>physics".
                compositeTag = ct.equals(BASE_TAG) ? tag : String.format("%s>%s", ct, tag);
            }
        }
    }
}
