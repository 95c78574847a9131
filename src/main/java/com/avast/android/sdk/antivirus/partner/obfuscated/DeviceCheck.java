/*
 * Reports whether the device is supported by passing the context to SystemInfo.isSupportedDevice,
 * and keeps one string constant decoded from Base64 when the class loads.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DeviceCheck {

    private static final String DECODED_VALUE = new String(Base64.decode("Y29tLm5lYXJtZS5zdGF0aXN0aWNzLnJvbQ==", Base64.DEFAULT), StandardCharsets.UTF_8);

    public static boolean isAvailable(Context context) {
        return SystemInfo.isSupportedDevice(context);
    }
}
