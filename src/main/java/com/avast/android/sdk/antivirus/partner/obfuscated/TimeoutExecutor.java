package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A set of utitlity methods for running operations with timeouts
 */
public final class TimeoutExecutor {
    private static final HandlerThread TIMEOUT_THREAD = new HandlerThread("dcc timeout check");
    /**
     * At most 16 tasks run at once; the rest wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(16);
    private static Handler handler = null;

    /**
     * Execute given task in a thread
     *
     * @param task the task to execute
     */
    public static void execute(final Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Execute given task in a thread with an optional timeout.
     *
     * @param task            the task to run with a timeout
     * @param timeoutMs       optional timeout, in milliseconds
     * @param timeoutCallback the timeout callback to execute if timeout is reached
     */
    public static void executeWithTimeout(final Runnable task, final long timeoutMs, final Runnable timeoutCallback) {
        // A non-positive timeoutMs runs the task with no timeout.
        if (timeoutMs > 0) {
            final Runnable timeoutRunnable = () -> cancelTimeout(timeoutCallback, task);
            // The timeout is removed as soon as the task starts. It fires only when the task waits
            // in the queue longer than timeoutMs, so run time is not limited. timeoutCallback runs
            // on the timeout thread.
            getHandler().postDelayed(timeoutCallback, timeoutMs);
            execute(timeoutRunnable);
        } else {
            execute(task);
        }
    }

    /**
     * Removes the pending timeout callback and then runs the task.
     *
     * @param timeoutRunnable the pending timeout callback to remove
     * @param task            the original task to execute
     */
    private static void cancelTimeout(final Runnable timeoutRunnable, Runnable task) {
        // removeCallbacks drops every pending post of this instance, so overlapping calls need
        // distinct callbacks.
        getHandler().removeCallbacks(timeoutRunnable);
        task.run();
    }

    /**
     * Provides the threading handler to defer the timeout callback execution
     *
     * @return the handler
     */
    private static synchronized Handler getHandler() {
        // Synchronized and guarded by the null check, so the thread is started only once; a second
        // start would throw. getLooper waits until the thread's looper exists.
        if (handler == null) {
            TIMEOUT_THREAD.start();
            handler = new Handler(TIMEOUT_THREAD.getLooper());
        }
        return handler;
    }
}
