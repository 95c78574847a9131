package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Trash sizes kept in the one preferences file of PrefsProvider, so that every process of the
 * app reads the same values.
 */
public final class TrashSizePrefs {
    private static final String TAG = "TrashSizePrefs";
    private static final Uri URI = Uri.parse("content://com.oplus.phonemanager.PrefsProvider");

    private TrashSizePrefs() {
    }

    /** The stored size, or defaultValue when none is stored or the provider can't be reached. */
    public static Long get(Context context, String key, Long defaultValue) {
        Bundle extras = new Bundle();
        extras.putString("key", key);
        extras.putLong("defaultValue", defaultValue == null ? -1L : defaultValue);
        Bundle result = call(context, "getLong", extras);
        if (result == null || !result.getBoolean("success")) {
            return defaultValue;
        }
        return result.getLong("resultValue");
    }

    public static void put(Context context, String key, Long value) {
        Bundle extras = new Bundle();
        extras.putString("key", key);
        extras.putLong("value", value == null ? -1L : value);
        call(context, "putLong", extras);
    }

    private static Bundle call(Context context, String method, Bundle extras) {
        try {
            return context.getContentResolver().call(URI, method, null, extras);
        } catch (RuntimeException e) {
            PhoneManagerLog.warn(TAG, method + " failed: " + e);
            return null;
        }
    }
}
