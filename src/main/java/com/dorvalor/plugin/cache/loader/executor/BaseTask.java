package com.dorvalor.plugin.cache.loader.executor;

/**
 * A unit of work for TaskExecutor's pool, stamped with the second it was queued.
 */
public abstract class BaseTask implements Runnable {
    private int timestamp;

    public abstract void onRun();

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        onRun();
    }
}
