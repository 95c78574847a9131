/*
 * Reads and writes integer tuning values in the private SharedPreferences file "clear_settings",
 * and each getter supplies its own default when the key is absent. Setters write through an editor
 * with apply, which updates the in-memory values at once and saves to disk in the background, so a
 * getter called next already sees the new value. getCachedSize works apart from the preferences:
 * it memoizes defaultSize in a static field.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

public class ClearSettings {
    private static final String VIDEOFILTER = "video_filter_size";//default 500
    private static final String DISABLE_ACCELEReNGINE = "disable_acceler_engine";//禁用引擎
    private static final String SettingAccelerENgINE = "Setting_acceler_engine";
    private static final String CLOUD_ACCELEReNGINE = "cloud_acceler_engine";//云引擎
    private static final String OTHERFiLTER = "other_filter_size";//other_filter_size  default 10
    private static final String AUDIOFILTER = "audio_filter_size";
    /**
     * -1 means the size has not been computed yet. Once it is set, the value holds for the rest of
     * the process.
     */
    private static int cachedsize;

    static {
        cachedsize = -1;
    }

    /**
     * Ignores the context and always returns 16.
     */
    public static int defaultSize(Context context) {
        return 16;
    }

    public static int getAudioFilterSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE);
        // Returns 20 when no value has been stored.
        return preferences.getInt(AUDIOFILTER, 20);
    }

    public static int getCloudAccelerEngine(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE);
        // Engine flags default to 0 when unset.
        return preferences.getInt(CLOUD_ACCELEReNGINE, 0);
    }

    public static int getDisableAccelerEngine(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE);
        return preferences.getInt(DISABLE_ACCELEReNGINE, 0);
    }

    public static int getCachedSize(Context context) {
        // The first call replaces the -1 marker with 16, and later calls return the stored 16
        // without calling defaultSize again.
        if (cachedsize == -1)
            cachedsize = defaultSize(context);
        return cachedsize;
    }

    public static int getOtherFilterSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE);
        return preferences.getInt(OTHERFiLTER, 10);
    }

    public static int getSettingAccelerEngine(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE);
        // Defaults to 0, like the other engine flags.
        return preferences.getInt(SettingAccelerENgINE, 0);
    }

    public static int getVideoFilterSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE);
        return preferences.getInt(VIDEOFILTER, 500);
    }

    public static void setAudioFilterSize(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE).edit();
        editor.putInt(AUDIOFILTER, i);
        // apply returns without waiting for the disk write, and any int is stored without a range
        // check.
        editor.apply();
    }

    public static void setCloudAccelerEngine(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE).edit();
        editor.putInt(CLOUD_ACCELEReNGINE, i);
        editor.apply();
    }

    public static void setDisableAccelerEngine(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE).edit();
        editor.putInt(DISABLE_ACCELEReNGINE, i);
        editor.apply();
    }

    public static void setOtherFilterSize(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE).edit();
        editor.putInt(OTHERFiLTER, i);
        editor.apply();
    }

    public static void setSettingAccelerEngine(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE).edit();
        editor.putInt(SettingAccelerENgINE, i);
        editor.apply();
    }

    public static void setVideoFilterSize(Context context, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clear_settings", Context.MODE_PRIVATE).edit();
        editor.putInt(VIDEOFILTER, i);
        editor.apply();
    }

}
