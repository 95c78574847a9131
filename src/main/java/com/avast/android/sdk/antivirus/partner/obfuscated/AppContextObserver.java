/*
 * Keeps one process-wide AppContextObserver, created lazily by getInstance from the first context
 * it receives; contexts passed on later calls are ignored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

class AppContextObserver {

    public static final Object LOCK = new Object();
    public volatile static AppContextObserver instance = null;
    public Context context = null;
    public ContentObserver observer = null;
    public DownloadConfig listener;
    public String key = null;
    public volatile Handler handler = null;

    public AppContextObserver(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity or service context.
        this.context = context.getApplicationContext();
    }

    public static AppContextObserver getInstance(Context context) {
        // The volatile field and the second null check inside the LOCK block let only one thread
        // create the instance.
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new AppContextObserver(context);
                }
            }
        }
        return instance;
    }

    public void setListener(DownloadConfig listener) {
        this.listener = listener;
    }
}
