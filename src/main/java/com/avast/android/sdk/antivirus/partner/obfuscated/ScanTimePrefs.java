/*
 * Stores two long scan-time values in the private "clear_settings" preferences file. Each value is
 * read from and written to its own key. A getter returns 0 when its key has never been written.
 * Setters use apply, so the in-memory value changes at once and the disk write happens
 * asynchronously.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

public class ScanTimePrefs {

    public static long getAutoScanTencentTime(Context context){

        return context.getSharedPreferences("clear_settings", 0).getLong("auto_scan_tencent_time", 0);
    }

    public static void setAutoScanTencentTime(Context context, long autoScanTencentTime) {
        SharedPreferences.Editor shared = context.getSharedPreferences("clear_settings", 0).edit();
        shared.putLong("auto_scan_tencent_time", autoScanTencentTime);
        shared.apply();
    }

    public static long getThirdSpecialAppScanTime(Context context) {
        return context.getSharedPreferences("clear_settings", 0).getLong("third_special_app_scan_time", 0);
    }

    /**
     * Overwrites any earlier value under this key.
     */
    public static void setThirdSpecialAppScanTime(Context context,long thirdSpecialAppScan) {
        SharedPreferences.Editor shared = context.getSharedPreferences("clear_settings", 0).edit();
        shared.putLong("third_special_app_scan_time", thirdSpecialAppScan);
        shared.apply();

    }
}
