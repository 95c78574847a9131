package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifiers of this installation: the installation GUID and the remote config profile id, both
 * made once and kept in the SDK's preferences.
 */
public final class InstallationInfo {

    private static final String PREFS = "avsdk_installation";
    private static final InstallationInfo INSTANCE = new InstallationInfo();

    private volatile String guid;
    private volatile String profileId;

    public static InstallationInfo get() {
        return INSTANCE;
    }

    /**
     * The profile id; also loads the stored GUID, so later {@link #guid()} calls return it.
     */
    public static synchronized String getProfileId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        INSTANCE.guid = stored(prefs, "guid", INSTANCE.guid);
        INSTANCE.profileId = stored(prefs, "profile_id", INSTANCE.profileId);
        return INSTANCE.profileId;
    }

    private static String stored(SharedPreferences prefs, String key, String current) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = current != null ? current : UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public synchronized String guid() {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
        return guid;
    }
}
