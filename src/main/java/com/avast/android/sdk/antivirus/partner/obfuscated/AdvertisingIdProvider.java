package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The advertising id of the device. No advertising id service is reachable here, so there is
 * no id and tracking counts as limited.
 */
public abstract class AdvertisingIdProvider {
    public static String getAdvertisingId() {
        return null;
    }

    public static boolean isAdTrackingLimited() {
        return true;
    }
}
