/*
 * Runs one background job at a time: run() aborts the previous job, then starts a new thread that
 * calls onThread. The thread field marks the current run. Each status change the thread makes
 * happens under the instance lock, and only while it is still that run.
 */
package com.jallenex.loginode.editor;

public abstract class ThreadRunner {
    private volatile Thread thread;
    private volatile boolean running;
    private volatile boolean done;
    private volatile long startTime;
    private volatile long endTime;

    public ThreadRunner() {
        running = false;
        done = false;
        startTime = 0;
        endTime = 0;
    }

    protected abstract void onThread() throws InterruptedException;
    protected abstract void onAbort();

    public synchronized void abort() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        running = false;
        done = false;

        onAbort();
    }

    public synchronized void run() {
        abort();

        // run() holds the lock while starting the thread, so the new thread's first block waits
        // until thread is assigned, and aborted() then sees it as current.
        thread = new Thread(() -> {
            // An aborted thread may go on for a while; only the current run sets the status.
            synchronized (this) {
                if (aborted()) return;
                running = true;
                startTime = System.currentTimeMillis();
            }
            boolean finished;
            try {
                onThread();
                finished = true;
            } catch (InterruptedException ignored) {
                finished = false;
            }
            synchronized (this) {
                if (aborted()) return;
                // done is true only when onThread returned normally.
                done = finished;
                running = false;
                endTime = System.currentTimeMillis();
            }
        });

        thread.start();
    }

    /**
     * True on a thread that is no longer the current run's, after abort() or a newer run().
     */
    protected synchronized boolean aborted() {
        return thread != Thread.currentThread();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDone() {
        return done;
    }

    public float runtime() {
        // The result is in seconds, e.g. a run of 1500 ms gives 1.5; while running, it counts up
        // to the present time.
        return ((running ? System.currentTimeMillis() : endTime) - startTime) / 1000.f;
    }
}
