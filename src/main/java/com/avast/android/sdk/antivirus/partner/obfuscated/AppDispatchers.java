/*
 * Supplies three execution targets: a main-thread Executor that posts each Runnable to a Handler
 * on the main Looper, the wrapped background executor, and a coroutine dispatcher built from that
 * same wrapper. The constructor creates the wrapper once, so both background getters are backed by
 * the executor passed in.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public class AppDispatchers implements AppDispatcherProvider {
    /**
     * Reads mainHandler only when execute runs, after construction has finished, so declaring the
     * handler below this field does no harm.
     */
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            AppDispatchers.this.mainHandler.post(command);
        }
    };
    private final CoroutineDispatcher dispatcher;
    private final ExecutorDispatcher backgroundExecutor;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppDispatchers(Executor executor) {
        backgroundExecutor = new ExecutorDispatcher(executor);
        dispatcher = ExecutorsKt.asCoroutineDispatcher(backgroundExecutor);
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public ExecutorDispatcher getBackgroundDispatcher() {
        return backgroundExecutor;
    }

}
