package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own record of its virus definitions updates: when the last one ran (-1 before the
 * first), which the update scheduler reads to decide how long to wait.
 */
public final class UpdateSettings {
    private static final String PREFS = "avsdk_update_settings";
    private static final String KEY_LAST_UPDATE = "last_update";

    private static volatile UpdateSettings instance;

    private final SharedPreferences preferences;

    private UpdateSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UpdateSettings get(Context context) {
        if (instance == null) {
            synchronized (UpdateSettings.class) {
                if (instance == null) {
                    instance = new UpdateSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long getLastUpdate() {
        return preferences.getLong(KEY_LAST_UPDATE, -1L);
    }

    public void setLastUpdateTime(long timeMillis) {
        preferences.edit().putLong(KEY_LAST_UPDATE, timeMillis).apply();
    }
}
