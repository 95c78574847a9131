/*
 * Keeps one process-wide holder that lazily creates a single clear engine and tracks, in a static
 * set, the contexts using it. Callers register with addHolder and leave with releaseHolder; when
 * the last one leaves, the engine's onDestroy2 runs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.util.HashSet;

public class ShareDataHolder {
    private static final String TAG = "ShareData";

    private static ShareDataHolder instance;
    private ClearEngineWrapper clearEngine;

    // 记录当前持有引擎的 context
    private static HashSet<Context> holderContexts = new HashSet<Context>();

    public static synchronized ShareDataHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ShareDataHolder();
        }
        return instance;
    }

    /**
     * The engine is built from the application context on the first call; later calls return the
     * same wrapper whatever context is passed.
     */
    public synchronized ClearEngineWrapper getClearEngine(Context context) {
        if (clearEngine == null) {
            PhoneManagerLog.debug(TAG, "getClearEngine()");
            clearEngine = ClearEngineFactory.create(context.getApplicationContext());
        }
        return clearEngine;
    }

    private synchronized void clearData() {
        PhoneManagerLog.debug(TAG, "clearData()" +  StringUtils.toLogString(clearEngine));

        // Does nothing if no engine was created. The wrapper is not dropped afterwards, so later
        // getClearEngine calls return the same one.
        if (clearEngine != null) {
            clearEngine.onDestroy2();
        }
    }

    /**
     * Returns null when no holder or no engine exists yet, and creates neither.
     */
    public static synchronized ClearEngineWrapper getActiveClearEngine() {
        return instance == null ? null : instance.clearEngine;
    }

    public void addHolder(Context context) {
        ShareDataHolder.holderContexts.add(context);
    }

    public void removeHolder(Context context) {
        ShareDataHolder.holderContexts.remove(context);
    }

    public void unbindService() {
        PhoneManagerLog.debug(TAG, "unBindService()");
        if (clearEngine != null) {
            clearEngine.unbindService();
        }
    }

    /**
     * Removes the given holder context and clears the engine data
     * once no holder is left.
     */
    public void releaseHolder(Context context) {
        ShareDataHolder.holderContexts.remove(context);
        PhoneManagerLog.debug(TAG, "releaseHolder() sHolderList= " + StringUtils.toLogString(holderContexts));
        for (Context cxt :holderContexts ) {
            PhoneManagerLog.debug(TAG, "releaseHolder() holderContext: " +  StringUtils.toLogString(cxt));
        }
        // Runs whenever the set is empty after the removal, including when the released context
        // was never added.
        if (ShareDataHolder.holderContexts.isEmpty())
        {
            clearData();
        }
    }

}
