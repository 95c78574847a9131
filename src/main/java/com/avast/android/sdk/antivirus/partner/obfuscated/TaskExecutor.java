/*
 * Holds one shared thread pool and one handler thread, both created when the class loads, and
 * exposes static methods that hand work to them. The pool's queue is bounded, and once it is full
 * the oldest queued task is dropped to make room. executeWithTimeout and executeWithDefault submit
 * a Callable and block the caller for its result, falling back to a default value on interrupt,
 * failure or timeout. postDelayed and removeCallbacks go through the handler thread instead of the
 * pool.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static final int CpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * For example, with 4 processors the pool keeps 5 core threads and may grow to 9.
     */
    private static final int CorePoolSize = CpuCount + 1;
    private static final int MaxPoolSize = (CpuCount * 2) + 1;

    /**
     * Holds up to 256 waiting tasks. Threads beyond the core count are only created once the queue
     * is full, and they stop after 1 second idle.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(256);
    /**
     * When the queue is full and all 9-style maximum threads are busy, the oldest queued task is
     * silently discarded. A Future for a discarded task never completes, so a waiting get times
     * out.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CorePoolSize, MaxPoolSize, 1L, TimeUnit.SECONDS, workQueue, new ClearThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    private static Handler handler;

    static {
        // Runs once on class load. getLooper waits until the started thread has its Looper ready.
        HandlerThread handlerThread = new HandlerThread("MessageHandler");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new MessageHandler(looper);
    }

    /**
     * 在线程池线程中执行任务
     *
     * @param callable         , 要执行的任务
     * @param timeMilliSeconds , 任务超时时间
     * @param defaultValue     , 执行异常时的默认返回值
     * @param <T>              ,  返回类型
     * @return , 任务执行结果
     */
    public static <T> T executeWithTimeout(Callable<T> callable, int timeMilliSeconds, T defaultValue) {
        T t;
        Future<T> future = executor.submit(callable);
        try {
            // Waits at most timeMilliSeconds. With 500, for example, the caller gets defaultValue
            // after half a second if the task is still running. ExecutionException wraps anything
            // the callable threw.
            t = future.get(timeMilliSeconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            PhoneManagerLog.error("MessageHandler", "execute timeMilliSeconds, InterruptedException:" + e);
            // Restores the interrupt flag that get cleared, so code further up still sees the
            // interruption.
            Thread.currentThread().interrupt();
            t = defaultValue;
        } catch (ExecutionException e) {
            PhoneManagerLog.error("MessageHandler", "execute timeMilliSeconds, ExecutionException:" + e);
            t = defaultValue;
        } catch (TimeoutException e) {
            PhoneManagerLog.error("MessageHandler", "execute timeMilliSeconds, TimeoutException:" + e);
            t = defaultValue;
        } finally {
            // Interrupts the task if it is still running after a timeout or interrupt. After a
            // successful get this has no effect.
            future.cancel(true);
        }
        return t;
    }

    /**
     * 在线程池线程中执行任务
     *
     * @param callable     , 要执行的任务
     * @param defaultValue , 执行异常时的默认返回值
     * @param <T>          ,  返回类型
     * @return , 任务执行结果
     */
    public static <T> T executeWithDefault(Callable<T> callable, T defaultValue) {
        T t;
        Future<T> future = executor.submit(callable);
        try {
            // Same as executeWithTimeout, with a fixed 3000 ms wait.
            t = future.get(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            PhoneManagerLog.error("MessageHandler", "execute defaultValue, InterruptedException:" + e);
            Thread.currentThread().interrupt();
            t = defaultValue;
        } catch (ExecutionException e) {
            PhoneManagerLog.error("MessageHandler", "execute defaultValue, ExecutionException:" + e);
            t = defaultValue;
        } catch (TimeoutException e) {
            PhoneManagerLog.error("MessageHandler", "execute defaultValue, TimeoutException:" + e);
            t = defaultValue;
        } finally {
            future.cancel(true);
        }
        return t;
    }

    /**
     * Lets callers build their own Handlers that run on the same single message thread.
     */
    public static Looper getLooper() {
        return handler.getLooper();
    }

    @Deprecated
    public static void executeDeprecated(Runnable runnable) {
        // With execute, an exception from the runnable reaches the pool thread's uncaught
        // exception handler and is logged.
        executor.execute(runnable);
    }

    /**
     * 在线程池线程中执行任务
     *
     * @param runnable , 要执行的任务
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 放入消息处理线程的消息队列中，延时执行相应任务
     *
     * @param runnable    , 需要执行的任务
     * @param delayMillis , 多久后再执行
     */
    @Deprecated
    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Runs the runnable on the handler thread after the delay, not on the pool.
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在线程池线程中执行任务
     *
     * @param task , 要执行的任务
     */
    public static void executeTask(ActivityRefRunnable task) {
        executeDeprecated(task);
    }

    /**
     * 在线程池线程中执行任务
     *
     * @param job , 继承自ClearJob的任务
     */
    public static void executeJob(ClearJob job) {
        executeDeprecated(job);
    }

    /**
     * 取消任务
     *
     * @param runnable , 需要取消的任务
     */
    public static boolean removeTask(Runnable runnable) {
        // Only succeeds for a task still waiting in the queue. Tasks given to submit sit there
        // wrapped in a FutureTask, so passing the original runnable returns false.
        return executor.remove(runnable);
    }

    /**
     * 取消延时任务
     *
     * @param runnable , 需要取消的任务
     */
    public static void removeCallbacks(Runnable runnable) {
        // Drops pending postDelayed entries for this runnable. One that is already running is not
        // stopped.
        handler.removeCallbacks(runnable);
    }

    /**
     * 在线程池中提交任务
     *
     * @param runnable , 要执行的任务
     * @return , 任务的Future
     */
    public static Future<?> submitTask(Runnable runnable) {
        // An exception from the runnable is kept in the returned Future instead of reaching the
        // uncaught handler.
        return executor.submit(runnable);
    }

    private static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    private static class ClearThread extends Thread {
        /**
         * Shared by every ClearThread. incrementAndGet makes the first name end in -1.
         */
        private static final AtomicInteger threadNumber = new AtomicInteger();

        public ClearThread(Runnable runnable) {
            this(runnable, "OppoClearThread");
        }

        public ClearThread(Runnable runnable, String prefix) {
            super(runnable, prefix + "-" + threadNumber.incrementAndGet());
            // The handler only logs a warning; the failing thread still ends, and the pool
            // replaces it when needed.
            setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    PhoneManagerLog.warn("OppoClearThread", "ThreadName: " + thread.getName(), ex);
                }
            });
        }
    }

    public static class ClearThreadFactory implements ThreadFactory {
        @Override
        public ClearThread newThread(Runnable r) {
            // Every pool thread gets the default prefix and a distinct number.
            return new ClearThread(r);
        }
    }
}
