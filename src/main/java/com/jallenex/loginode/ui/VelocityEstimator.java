/*
 * Averages a point's velocity over the last timeWindow seconds. addPos advances an internal clock
 * by dt, records the position and drops samples older than the window. getVelocity divides the
 * displacement between the oldest and newest kept samples by their time gap.
 */
package com.jallenex.loginode.ui;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Estimates the average velocity of a point over a time window.
 */
public class VelocityEstimator {
    private float currentTime;
    private Deque<DataPoint> deque;
    final float timeWindow;

    {
        currentTime = 0;
        deque = new LinkedList<>();
    }

    VelocityEstimator(float timeWindow) {
        this.timeWindow = timeWindow;
        if (this.timeWindow <= 0) throw new IllegalArgumentException
                ("The time window has to be positive.");
    }

    class DataPoint {
        final float time;
        final Vec2 pos;
        DataPoint(float time, Vec2 pos) {
            this.time = time; this.pos = pos;
        }
    }

    void addPos(Vec2 pos, float dt) {
        // The newest sample has age zero and is never dropped, so the deque stays non-empty after
        // the first call.
        currentTime += dt;
        deque.addLast(new DataPoint(currentTime, pos));
        while (currentTime - deque.getFirst().time > timeWindow) deque.removeFirst();
    }

    Vec2 getVelocity() {
        // Returns zero when there are no samples or all kept samples share one time, for example
        // after dt 0, to avoid dividing by zero.
        if (deque.size() == 0 || deque.getFirst().time == deque.getLast().time) return Vec2.ZERO;
        DataPoint leading = deque.getFirst();
        DataPoint trailing = deque.getLast();
        // Samples of (0, 0) at time 1 and (10, 0) at time 1.5 give (20, 0).
        return trailing.pos.diff(leading.pos).scale(1 / (trailing.time - leading.time));
    }
}
