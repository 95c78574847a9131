/*
 * Keeps remote configuration state in the private "shepherd2" SharedPreferences file, one key per
 * value: id, version, name, segments, test variants, tags, next update time and a network switch.
 * Setters write asynchronously with apply, and getters return fixed defaults for missing keys.
 * getInstance lazily creates the stored instance and then returns it for every later call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

public class ShepherdConfigStorage {

    public static ShepherdConfigStorage instance;
    public final SharedPreferences prefs;

    public ShepherdConfigStorage(Context context) {
        prefs = context.getSharedPreferences("shepherd2", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; later calls ignore
     * their Context.
     */
    public static synchronized ShepherdConfigStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ShepherdConfigStorage(context);
        }

        return instance;
    }

    public String getSegments() {
        return prefs.getString("Segments", "");
    }

    /**
     * Puts the stored variants before the given ones with a comma, and saves nothing. Example:
     * stored "a" and argument "b" give "a,b". A null argument returns the stored value, and an
     * empty stored value returns the argument unchanged.
     */
    public String appendTestVariants(String testVariants) {
        String segments = prefs.getString("testVariants", "");
        if (testVariants == null) {
            testVariants = segments;
        } else if (!"".equals(segments)) {
            testVariants = segments + "," + testVariants;
        }
        return testVariants;
    }

    public void setConfigVersion(int configVersion) {
        prefs.edit().putInt("Config-Version", configVersion).apply();
    }

    /**
     * The value is stored under Config-Id, which getConfigId reads back.
     */
    public void setConfigId(final long configVersion) {
        prefs.edit().putLong("Config-Id", configVersion).apply();
    }

    public void setFirstReferrer(boolean firstReferrer) {
        prefs.edit().putBoolean("shepherdFirstReferrer", firstReferrer).apply();
    }

    public void setLastUpdateAttemptTime(long currentTime) {
        prefs.edit().putLong("shepherdLastUpdateAttemptTime", currentTime).apply();
    }

    public void setTestVariants(String shepherdTestVariants) {
        prefs.edit().putString("testVariants", shepherdTestVariants).apply();
    }

    public void setNetworkConnectionsEnabled(boolean enabled) {
        prefs.edit().putBoolean("shepherdNetworkConnectionsEnabled", enabled).apply();
    }

    public boolean isNetworkConnectionsEnabled() {
        // Defaults to true, so connections count as enabled until they are switched off.
        return prefs.getBoolean("shepherdNetworkConnectionsEnabled", true);
    }

    public long getConfigId() {
        return prefs.getLong("Config-Id", 0);
    }

    public void setNextUpdateTime(final long nextUpdateTime) {
        prefs.edit().putLong("shepherdNextUpdateTime", nextUpdateTime).apply();
    }

    public void setSegments(final String segments) {
        prefs.edit().putString("Segments", segments).apply();
    }

    public String getConfigName() {
        return prefs.getString("Config-Name", "");
    }

    public void setConfigName(final String configName) {
        prefs.edit().putString("Config-Name", configName).apply();
    }

    public int getConfigVersion() {
        return prefs.getInt("Config-Version", 0);
    }

    public long getNextUpdateTime() {
        // -1 shows that no next update time has been stored yet.
        return prefs.getLong("shepherdNextUpdateTime", -1);
    }

    /**
     * Splits the comma-separated tag string into a raw HashSet without trimming, so "a,b,a" gives
     * {a, b}. The emptiness check matters because splitting "" yields one empty string, which
     * would otherwise become a tag.
     */
    public HashSet getTags() {
        final String tagsStr = prefs.getString("shepherdTags", "");
        final String[] tags = tagsStr.split(",");

        final HashSet tagsSet = new HashSet();
        if (!TextUtils.isEmpty(tagsStr)) {
            Collections.addAll(tagsSet, tags);
        }
        return tagsSet;
    }
}
