/*
 * Returns ad slot identifiers as strings, each chosen from device flags in FeatureOption and, for
 * some getters, the ad platform reported by AdPlatformHelper. No result is cached: the flags are
 * read again on every call, so the result follows their current values. The primary, octonary,
 * nonary and decimal getters share one three-part condition. The tertiary, quaternary, senary,
 * septenary, undecimal and duodecimal getters branch only on isRealme, and the secondary and
 * quinary getters return a single constant.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.common.ad.entity.AdvertPlatform;
import com.oplus.phonemanager.common.feature.FeatureOption;

/**
 * 广告ID
 */
public final class AdSlotIds {
    public static String getPrimaryAdId() {
        // All three checks must pass for the first literal. Because && short-circuits,
        // AdPlatformHelper is asked for the platform only when both FeatureOption checks are
        // already true.
        if (FeatureOption.isRealme() && FeatureOption.isExpRegion() && AdPlatformHelper.INSTANCE.getPlatform() == AdvertPlatform.MAX) {
            return "YOUR_MAX_AD_UNIT_ID";
        }
        return "1004292";
    }

    public static String getSecondaryAdId() {
        return "1004288";
    }

    public static String getTertiaryAdId() {
        // Only the device flag decides here; region and ad platform are not consulted.
        if (FeatureOption.isRealme()) {
            return "92822";
        }
        return "166407";
    }

    public static String getQuaternaryAdId() {
        if (FeatureOption.isRealme()) {
            return "1003379";
        }
        return "1004001";
    }

    public static String getQuinaryAdId() {
        return "1004290";
    }

    public static String getSenaryAdId() {
        if (FeatureOption.isRealme()) {
            return "1003378";
        }
        return "1004000";
    }

    public static String getSeptenaryAdId() {
        if (FeatureOption.isRealme()) {
            return "1005521";
        }
        return "1004000";
    }

    public static String getOctonaryAdId() {
        // Same condition as the primary getter; the only difference is the fallback literal.
        if (FeatureOption.isRealme() && FeatureOption.isExpRegion() && AdPlatformHelper.INSTANCE.getPlatform() == AdvertPlatform.MAX) {
            return "YOUR_MAX_AD_UNIT_ID";
        }
        return "1004284";
    }

    public static String getNonaryAdId() {
        if (FeatureOption.isRealme() && FeatureOption.isExpRegion() && AdPlatformHelper.INSTANCE.getPlatform() == AdvertPlatform.MAX) {
            return "YOUR_MAX_AD_UNIT_ID";
        }
        return "1004933";
    }

    public static String getDecimalAdId() {
        if (FeatureOption.isRealme() && FeatureOption.isExpRegion() && AdPlatformHelper.INSTANCE.getPlatform() == AdvertPlatform.MAX) {
            return "YOUR_MAX_AD_UNIT_ID";
        }
        return "1004286";
    }

    public static String getUndecimalAdId() {
        if (FeatureOption.isRealme()) {
            return "210916";
        }
        return "210911";
    }

    public static String getDuodecimalAdId() {
        if (FeatureOption.isRealme()) {
            return "1003380";
        }
        return "1004002";
    }
}
