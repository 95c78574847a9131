/*
 * Builds a DeviceInfo from the feature switch state, the default locale's language code, the
 * platform SDK level, and the device manufacturer and model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Build;

import java.util.Locale;

public final class DeviceInfoFactory {
    public static final DeviceInfoFactory INSTANCE = new DeviceInfoFactory();

    public final DeviceInfo createDeviceInfo() {
        return new DeviceInfo(FeatureSwitch.INSTANCE.isEnabled(), getLanguage(), Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL);
    }

    public final String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // An empty language code is reported as "system", so DeviceInfo always gets a non-empty
        // language.
        if (language == null || language.length() == 0) {
            return "system";
        }
        return language;
    }

}
