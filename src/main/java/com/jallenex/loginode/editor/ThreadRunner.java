package com.jallenex.loginode.editor;

public abstract class ThreadRunner {
    private Thread thread;
    private boolean running;
    private boolean done;
    private long startTime;
    private long endTime;

    public ThreadRunner() {
        running = false;
        done = false;
        startTime = 0;
        endTime = 0;
    }

    protected abstract void onThread() throws InterruptedException;
    protected abstract void onAbort();

    public void abort() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        running = false;
        done = false;

        onAbort();
    }

    public void run() {
        abort();

        thread = new Thread(() -> {
            running = true;
            startTime = System.currentTimeMillis();
            try {
                onThread();
                done = true;
            } catch (InterruptedException ignored) {
                done = false;
            }
            running = false;
            endTime = System.currentTimeMillis();
        });

        thread.start();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDone() {
        return done;
    }

    public float runtime() {
        return ((running ? System.currentTimeMillis() : endTime) - startTime) / 1000.f;
    }
}
