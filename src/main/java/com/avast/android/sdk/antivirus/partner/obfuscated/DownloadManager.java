/*
 * Keeps one shared download manager per process, holding the application context, package name and
 * download config. The first init call wins: later calls return the same instance without reading
 * their arguments. Before the config is stored, its auth-token option is turned off when the
 * market app is older than version code 86100 or when neither known market package is installed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {


    public DownloadMonitor sessionStore = null;

    public DownloadConfig config;
    public Context context;
    public BroadcastReceiver receiver = null;
    public AtomicBoolean retryPending = new AtomicBoolean(false);
    public volatile boolean initialized = false;
    public String packageName = "unKnown";

    public static DownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static DownloadManager instance = new DownloadManager();
        public static DownloadManager getInstance() { return instance; }
    }

    public final Object lock = new Object();
    public DownloadManager() {
    }

    public DownloadManager init(Context context, DownloadConfig config) {
        // Double-checked locking: the volatile flag lets calls after setup skip the lock, and the
        // second check inside the lock stops two racing threads from both running setup.
        if (!initialized){
            synchronized (lock){
                if ( !initialized){
                    packageName = context.getPackageName();
                    // Must be assigned before the next line, because disableAuthTokenIfUnsupported
                    // reads this field to query the package manager.
                    this.context = context.getApplicationContext();
                    this.config = disableAuthTokenIfUnsupported(config);
                    if (DebugLog2.isDebugEnabled())  {
                        Log.w("oaps_sdk","init download config:"+this.config);
                    }
                    sessionStore = DownloadMonitor.getInstance();
                    // The config is registered as a listener only when it is non-null, so a null
                    // config leaves setup otherwise complete.
                    if (this.config!=null) AppContextObserver.getInstance(context).setListener(this.config);
                    this.initialized=true;
                }
            }

        }
        return this;
    }

    /**
     * Mutates and returns the same config object; a null config or one without auth token passes
     * through unchanged.
     */
    public final DownloadConfig disableAuthTokenIfUnsupported(DownloadConfig config) {
        if (config != null && config.isAuthToken() && !isMarketVersionSupported(context)) {
            config.setAuthToken(false);
            Log.w("oaps_sdk_download","The market version is earlier than v8.6.1 and does not support AuthToken ! Will be automatically set to \"config.setAuthToken(false)\"");
        }
        return config;
    }

    /**
     * Checks the primary market package first, and the fallback only when the primary is not
     * installed. For example, version code 86099 gives false and 86100 gives true.
     */
    public final boolean isMarketVersionSupported(Context context) {
        int marketActionAuthTokenStartVersion = 86100;
        PackageInfo marketInfo;
        String marketPackageName;
        try {
            marketPackageName = MarketPackages.getPrimaryPackageName();
            marketInfo = context.getPackageManager().getPackageInfo(marketPackageName, 0);

            if (marketInfo.versionCode < marketActionAuthTokenStartVersion) return false;
        } catch (Exception e) {
            // falls back to the second market package when the first one is not installed
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    marketPackageName = MarketPackages.getFallbackPackageName();
                    marketInfo = context.getPackageManager().getPackageInfo(marketPackageName, 0);
                    if (marketInfo.versionCode < marketActionAuthTokenStartVersion)
                        return false;
                    // If the fallback lookup fails, control leaves this block, is logged twice,
                    // and the method returns false; any other exception from the primary lookup
                    // also returns false.
                    return true;
                } catch (Exception e1) {
                    Log.e("oaps_dl","version check: " + e.getMessage());
                }
            }
            Log.e("oaps_dl","version check: " + e.getMessage());
            return false;
        }
        return true;
    }
}
