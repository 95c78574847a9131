/*
 * Reads boolean settings from the app-private shared preferences store named feedback_sp, and
 * returns the caller's default whenever no Context is given.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * This file contains functions for feedback shared settings
 */
public final class FeedbackPreferencesKt {

    public static final SharedPreferences getPreferences(Context context) {
        return context != null ? context.getSharedPreferences("feedback_sp", Context.MODE_PRIVATE) : null;
    }

    public static final boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        // A null context yields null preferences, so the default comes back without touching
        // storage.
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }
}
