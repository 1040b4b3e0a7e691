/*
 * Runs SafeTask work on one shared pool of up to 30 threads and sends any failure of a task to
 * that task's own uncaught-exception handler. This covers a task rejected at submission and a task
 * that throws while running. Depending on which SafeTask constructor ran, the handler either
 * prints the stack trace or records the error in the session and reports it through AuthManager.
 */
package com.cmic.geo.sdk.util;

import android.content.Context;

import com.cmic.geo.sdk.SdkSession;
import com.cmic.geo.sdk.auth.AuthManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * Core size 0 with a SynchronousQueue means nothing is queued: each task needs an idle thread
     * or a new one, up to 30, and idle threads end after 60 seconds, so a 31st concurrent task is
     * rejected.
     */
    private static final ExecutorService pool = new ThreadPoolExecutor(0, 30, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(SafeTask task) {
        try {
            pool.execute(task);
        } catch (Exception e) {
            // A rejected submission goes to the task's handler on the caller's thread, so the
            // caller never sees the exception.
            task.handler.uncaughtException(Thread.currentThread(), e);
        }

    }

    // Runs its work with a handler that deals with uncaught failures of the task.
    public static abstract class SafeTask implements Runnable {
        private final Thread.UncaughtExceptionHandler handler;

        protected abstract void runTask();

        protected SafeTask() {
            handler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    e.printStackTrace();
                }
            };
        }

        protected SafeTask(final Context context, final SdkSession session) {
            handler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // Records the failure in the session's error trace before reporting a fixed
                    // error code and message through AuthManager for that session.
                    session.getErrorTrace().throwables.add(e);
                    AuthManager.getInstance(context).callBackResult("200025", "发生未知错误", session, null);
                }
            };
        }

        @Override
        public void run() {
            // The handler is set on every run because pool threads are reused; if runTask throws,
            // the reset below is skipped and the exception leaves run, so this handler receives
            // it.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            runTask();
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
