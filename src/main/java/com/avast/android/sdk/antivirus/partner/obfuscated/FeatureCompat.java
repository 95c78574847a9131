/*
 * Reports whether the platform feature config lists a feature. It returns false on a device that
 * is not a compat device, and also when the config manager class is missing at runtime, which is
 * logged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.phonemanager.common.feature.FeatureOption;

public final class FeatureCompat {
    public static boolean hasFeature(String feature) {
        if (!FeatureOption.isCompatDevice()) {
            return false;
        }
        try {
            return OplusFeatureConfigManager.getInstance().hasFeature(feature);
        } catch (NoClassDefFoundError e) {
            PhoneManagerLog.error("OplusFeatureConfigManagerCompat", "hasFeature() error:" + e);
            return false;
        }
    }
}
