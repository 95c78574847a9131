package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.HashMap;
import java.util.Map;

/** The cloud scanner's settings: the device facts that its requests describe. */
public final class ScanConfigManager {
    public static final class Holder {
        public static final ScanConfigManager INSTANCE = new ScanConfigManager();
    }

    public volatile Map<String, String> deviceInfo = new HashMap<>();

    public void updateDeviceInfo(Map<String, String> info) {
        if (info != null) {
            deviceInfo = new HashMap<>(info);
        }
    }
}
