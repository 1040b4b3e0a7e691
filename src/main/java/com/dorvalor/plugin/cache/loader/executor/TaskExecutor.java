/*
 * Lazily created process-wide executor: post and postDelayed wrap a Runnable in a BaseTask that
 * sleeps for the delay on the pool thread, stamp it with the current time in seconds, and pass it
 * to execute, which hands it to the pool only while the pool is running.
 */
package com.dorvalor.plugin.cache.loader.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool; its threads are named "dorvalor_plugin".
 */
public final class TaskExecutor {
    private static TaskExecutor instance = null;
    private final ExecutorService pool;

    protected TaskExecutor() {
        // With zero core threads and an unbounded queue, ThreadPoolExecutor queues each task and
        // starts a worker only when none exists, so tasks run one at a time and the maximum of 50
        // is not reached; an idle worker exits after 60 seconds.
        this.pool = new ThreadPoolExecutor(0, 50, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            public final Thread newThread(Runnable runnable) {
                Thread newThread = Executors.defaultThreadFactory().newThread(runnable);
                newThread.setName("dorvalor_plugin");
                return newThread;
            }
        });
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public final void execute(BaseTask task) {
        // A task given to a null or shut-down pool is dropped without error.
        if (this.pool != null && !this.pool.isShutdown()) {
            this.pool.execute(task);
        }
    }

    public final void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * A null task is ignored, and a delay of zero or less runs the task without sleeping. The
     * sleep occupies the worker, so tasks queued behind it wait as well.
     */
    public final void postDelayed(final Runnable task, final long delayMillis) {
        if (task != null) {
            BaseTask delayedTask = new BaseTask() {
                @Override
                public final void onRun() {
                    try {
                        if (delayMillis > 0) {
                            Thread.sleep(delayMillis);
                        }
                    } catch (InterruptedException e) {
                    }
                    task.run();
                }
            };
            // Seconds since the epoch, narrowed to int.
            delayedTask.setTimestamp((int) (System.currentTimeMillis() / 1000L));
            execute(delayedTask);
        }
    }
}
