/*
 * Pairs a public option key with a private flag never assigned here, so isEnabled returns the
 * default false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

class FeatureOptions {

    // Option key
    public static String optionKey = "pinYinFeatureOption";
    // Option value
    private static boolean enabled;

    public static boolean isEnabled(){return enabled;}
}
