package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.AsyncTask;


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
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
