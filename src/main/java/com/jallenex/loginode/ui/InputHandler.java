/*
 * Turns libGDX mouse button and scroll callbacks into one current Event that UI elements poll.
 * touchDown records a press, update advances it to DRAGGING and then SWIPING once it has moved far
 * enough, and touchUp ends it as RELEASED or SWIPED. replaceLastEvent lets an event replace only
 * one of equal or higher priority, so a release is not lost to a drag. Positions always come from
 * the mouse position supplier rather than the callback coordinates, and update must run once per
 * frame to advance events, feed the velocity estimator and clear the scroll count.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

import java.util.function.Supplier;

public class InputHandler extends InputAdapter {
    public static final float SWIPE_DISTANCE_INCHES = 0.06f;
    private Event lastEvent = Event.NO_EVENT;
    private Vec2 downLocation = null;
    private boolean isDown = false;
    /**
     * Lets update re-issue the press with its button and start point after the one-update gap.
     */
    private Event.Type downType = Event.Type.NONE;
    private int scrolled = 0;
    /**
     * Fed the mouse position and frame delta each update; every event built by newEvent carries
     * its current velocity.
     */
    VelocityEstimator velocityEstimator = new VelocityEstimator(SWIPE_DISTANCE_INCHES);
    /**
     * While above zero, currentEvent reports no event; update counts it down by each delta.
     */
    private float cooldown = 0;
    private Supplier<Vec2> mousePosSupplier;

    public InputHandler(Supplier<Vec2> mousePosSupplier) {
        this.mousePosSupplier = mousePosSupplier;
    }

    public void setMousePosSupplier(Supplier<Vec2> mousePosSupplier) {
        this.mousePosSupplier = mousePosSupplier;
    }

    public Supplier<Vec2> getMousePosSupplier() {
        return this.mousePosSupplier;
    }

    public void update(float delta) {
        cooldown = Math.max(0.0f, cooldown - delta);
        velocityEstimator.addPos(mousePos(), delta);
        if (this.isDown) {
            // While the button is held, a press becomes DRAGGING on the next update, and becomes
            // SWIPING once it has moved more than SWIPE_DISTANCE_INCHES from where it started.
            // A press that came after a release, before this update, starts after one update with
            // no event, so that the element that took the release lets go first.
            if (lastEvent.type == Event.Type.RELEASED || lastEvent.type == Event.Type.SWIPED) {
                lastEvent = Event.NO_EVENT;
            } else if (lastEvent.type == Event.Type.NONE) {
                // This re-issues the press after the gap set on the branch above.
                lastEvent = newEvent(downType, downLocation, downLocation);
            } else if (lastEvent.type == Event.Type.LEFT || lastEvent.type == Event.Type.RIGHT || lastEvent.type == Event.Type.MIDDLE) {
                // The new drag starts with current equal to start; touchDragged moves current from
                // then on.
                lastEvent = new Event(Event.Type.DRAGGING, lastEvent.currentLocation, lastEvent.startLocation, velocityEstimator.getVelocity());
            }
            if (lastEvent.type == Event.Type.DRAGGING) {
                // At density 1 this threshold is 0.06 * 160 = 9.6 pixels from the start point.
                if (toInches(lastEvent.currentLocation.diff(lastEvent.startLocation).length()) > SWIPE_DISTANCE_INCHES) {
                    lastEvent = new Event(Event.Type.SWIPING, lastEvent.currentLocation, lastEvent.startLocation, velocityEstimator.getVelocity());
                }
            }
        } else {
            // Once the button is up, RELEASED or SWIPED stays visible only until the next update.
            this.lastEvent = Event.NO_EVENT;
        }
        // getScrolled therefore reports only the scroll that came in since the last update.
        this.scrolled = 0;
    }

    private void replaceLastEvent(Event e) {
        // For example, RELEASED (4) replaces DRAGGING (1), while a DRAGGING event cannot replace a
        // press (3) that update has not yet promoted.
        if (e.type.priority >= this.lastEvent.type.priority) {
            this.lastEvent = e;
        }
    }

    public Event currentEvent() {
        // The stored event is only hidden, not cleared, while the cooldown lasts.
        return this.cooldown > 0 ? Event.NO_EVENT : this.lastEvent;
    }

    public void addCooldown(float cooldown) {
        // Replaces the remaining cooldown instead of adding to it.
        this.cooldown = cooldown;
    }

    public int getScrolled() {
        return this.scrolled;
    }

    public Vec2 mouseHoverPos() {
        // With no event the live mouse position is used; during a press or drag, hover stays at
        // the press point.
        if (this.lastEvent.type == Event.Type.NONE && mousePos() != null) return mousePos();
        return this.lastEvent.startLocation != null ? lastEvent.startLocation : Vec2.ZERO;
    }

    private Vec2 mousePos() {
        return this.mousePosSupplier.get();
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // The compound assignment casts the sum to int, so each fractional amount is truncated
        // toward zero.
        this.scrolled += amountY;
        // Returning false lets other input processors in a multiplexer see the event as well.
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        switch (button) {
            case Input.Buttons.LEFT:
                replaceLastEvent(newEvent(Event.Type.LEFT, mousePos(), mousePos()));
                this.downLocation = mousePos();
                this.isDown = true;
                this.downType = Event.Type.LEFT;
                break;
            case Input.Buttons.RIGHT:
                replaceLastEvent(newEvent(Event.Type.RIGHT, mousePos(), mousePos()));
                this.downLocation = mousePos();
                this.isDown = true;
                this.downType = Event.Type.RIGHT;
                break;
            case Input.Buttons.MIDDLE:
                replaceLastEvent(newEvent(Event.Type.MIDDLE, mousePos(), mousePos()));
                this.downLocation = mousePos();
                this.isDown = true;
                this.downType = Event.Type.MIDDLE;
                break;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Movement only updates an event that update has already turned into DRAGGING or SWIPING;
        // movement before that is not recorded.
        if (lastEvent.type == Event.Type.DRAGGING) {
            replaceLastEvent(newEvent(Event.Type.DRAGGING, mousePos(), this.downLocation));
        } else if (lastEvent.type == Event.Type.SWIPING) {
            replaceLastEvent(newEvent(Event.Type.SWIPING, mousePos(), this.downLocation));
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only the buttons that start a press end one.
        if (button != Input.Buttons.LEFT && button != Input.Buttons.RIGHT && button != Input.Buttons.MIDDLE) return false;
        // A press that passed the swipe distance ends as SWIPED, any other as RELEASED.
        if (lastEvent.type == Event.Type.SWIPING) {
            replaceLastEvent(newEvent(Event.Type.SWIPED, mousePos(), this.downLocation));
        } else {
            replaceLastEvent(newEvent(Event.Type.RELEASED, mousePos(), this.downLocation));
        }
        this.isDown = false;
        return false;
    }

    private Event newEvent(Event.Type type, Vec2 current, Vec2 start) {
        return new Event(type, current, start, velocityEstimator.getVelocity());
    }

    private float toInches(float pixels) {
        // libGDX density is 1 at 160 dots per inch, so pixels / density / 160 gives inches.
        return pixels / Gdx.graphics.getDensity() / 160;
    }

    public static class Event {
        public static final Event NO_EVENT = new Event(Type.NONE, Vec2.ZERO, Vec2.ZERO, Vec2.ZERO);
        public final Type type;
        public final Vec2 currentLocation;
        public final Vec2 startLocation;
        public final Vec2 mouseVelocity;

        Event(Type type, Vec2 currentLocation, Vec2 startLocation, Vec2 mouseVelocity) {
            this.type = type;
            this.currentLocation = currentLocation;
            this.startLocation = startLocation;
            this.mouseVelocity = mouseVelocity;
        }

        public Vec2 delta() {
            return this.currentLocation.diff(this.startLocation);
        }

        /**
         * Priority decides which event replaceLastEvent keeps: releases highest, then presses,
         * swipes, drags and none.
         */
        public enum Type {
            NONE(0),
            LEFT(3),
            RIGHT(3),
            MIDDLE(3),
            DRAGGING(1),
            SWIPING(2),
            RELEASED(4),
            SWIPED(4);

            private final int priority;

            Type(int priority) {
                this.priority = priority;
            }
        }
    }
}
