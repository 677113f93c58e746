package com.cybezo.opencv.work;

/**
 * Work for a thread of its own that can be cancelled: the work calls checkStopped where it may
 * end, and a cancelled worker ends there quietly.
 */
public abstract class Worker implements Runnable {
    private volatile boolean cancelled;

    public abstract void work();

    @Override
    public void run() {
        try {
            work();
        } catch (StoppedException e) {
            // cancelled: the work ends here
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Ends the work here when the worker has been cancelled.
     */
    public void checkStopped() {
        if (cancelled) {
            throw new StoppedException();
        }
    }

    static class StoppedException extends RuntimeException {
    }
}
