/*
 * Wraps a single DccPreferenceStore named "dcc_sp" in a process-wide singleton and forwards
 * boolean reads and writes to it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class PrefsManager {
    private DccPreferenceStore prefs;
    private static volatile PrefsManager instance;

    private PrefsManager(Context context) {
        this.prefs = new DccPreferenceStore(context, "dcc_sp");
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The context only
     * matters on the first call, and later contexts are ignored.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager(context);
                }
            }
        }

        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.putBoolean(key, value);
    }

    private static final Long zeroLong = 0L;

}
