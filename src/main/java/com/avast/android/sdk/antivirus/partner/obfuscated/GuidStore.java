/*
 * Keeps one random UUID string in the app's private "partner_common_prefs" preferences, and
 * creates and saves it the first time it is read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class GuidStore {
    public SharedPreferences preferences;

    public GuidStore(Context context) {
        preferences = context.getApplicationContext()
            .getSharedPreferences("partner_common_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on this instance so that concurrent first calls return the same UUID. An empty
     * stored value counts as missing and is replaced.
     */
    public synchronized String getGuid() {
        String guid = preferences.getString(GUID, null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            saveGuid(guid);
        }
        return guid;
    }

    public final void saveGuid(String guid) {
        // apply() writes to disk asynchronously, but later getString calls see the new value at
        // once.
        preferences.edit()
            .putString(GUID, guid)
            .apply();
    }

    private static final String GUID = "guid";
}
