/*
 * Answers ad and device-feature questions for callers. The ad and feature checks return false, the
 * device checks delegate to FeatureOption, and getRegion reads the region from system properties
 * with a fallback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.phonemanager.common.feature.FeatureOption;

public final class AdUtils {

    private static final String TAG = "AdUtils";

    public static boolean isAdSupported(Context context) {
        return false;
    }

    public static boolean isAllExpRegionEnabled() {
        return FeatureOption.isAllExpRegion();
    }

    public static boolean isRealmeDevice() {
        return FeatureOption.isRealme();
    }

    public static boolean isRealmeAllExpRegion() {
        return isRealmeDevice() && isAllExpRegionEnabled();
    }

    public static boolean isAdEnabledLegacy(Context context){
        return false;
    }

    /**
     * It delegates to isAdEnabledLegacy, which returns false, so this returns false as well.
     */
    public static boolean isAdAllowed(Context context){
        return isAdEnabledLegacy(context);
    }

    public static boolean isTabletDevice() {
        return FeatureOption.isTablet();
    }


    public static void reportAdEvent(String gid){

    }
    public static void reportAdEventWithValue(String gid, String value){

    }

    public static void recordAdEvent(String gid){

    }

    public static boolean isAdBlockedForPackage(Context context, String pkg){
        return false;
    }

    /**
     * @return 区域码，获取失败时返回空字符串
     */
    public static String getRegion() {
        String region;
        try {
            // This first property is preferred. The second is read only when this one is empty or
            // the read throws.
            region = SystemPropertiesCompat.get("persist.sys.oppo.region", "");
        } catch (UnSupportedApiVersionException e) {
            // Setting null makes the isEmpty check below treat a failed read the same as an empty
            // value, so control moves to the fallback.
            region = null;
            Log.e(TAG, "UnSupportedApiVersionException ");
        }
        if (!TextUtils.isEmpty(region)) {
            Log.d(TAG, "getRegion 1 :" + region);
            return region;
        } else {
            try {
                region = SystemPropertiesCompat.get("persist.sys.oplus.region", "");
            } catch (UnSupportedApiVersionException e) {
                // On failure, region keeps its earlier null or empty value, and the method falls
                // through to return the empty string.
                Log.e(TAG, "UnSupportedApiVersionException ");
            }
            if (!TextUtils.isEmpty(region)) {
                Log.d(TAG, "getRegion 2 :" + region);
                return region;
            }
        }
        Log.d(TAG, "getRegion : null");
        // Callers get the empty string, never null, when neither property has a value.
        return "";
    }

    public static boolean isAdDisabled(Context context){
        return false;
    }

    public static boolean isFeatureOneEnabled() {
        return false;
    }

    public static boolean isFeatureThreeEnabled() {
        return false;
    }

    public static boolean isBothFeaturesEnabled() {
        return false;
    }

    public static void reportAdError(String msg) {

    }

}
