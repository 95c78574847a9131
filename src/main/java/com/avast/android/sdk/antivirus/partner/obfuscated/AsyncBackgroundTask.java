package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Abstract {@link AsyncTask} that runs {@link #runTask()} in the background.
 */
@Deprecated
public abstract class AsyncBackgroundTask extends AsyncTask<Void, Void, Void> {
    @Override
    public Void doInBackground(Void... params) {
        runTask();
        return null;
    }

    public abstract void runTask();

    /**
     * Uses the shared AsyncTask thread pool, so several tasks can run in parallel, unlike with
     * execute().
     */
    public void executeOnPool() {
        Executor taskExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        executeOnExecutor(taskExecutor);
    }
}
