/*
 * Collects device facts into one shared map on the first init call and hands the map out through
 * the Holder instance, which the JVM creates when Holder is first used. Later init calls return at
 * once because the map is no longer empty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** Reads the device facts once: model, brand, Android version and ROM version. */
public final class DeviceInfoProvider {
    public static final class Holder {
        public static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();
    }

    private final Map<String, String> deviceInfo = new HashMap<>();

    /**
     * Synchronized on the class, so two concurrent first calls cannot both fill the map. The
     * context supplies only the package name.
     */
    public static synchronized void init(Context context) {
        Map<String, String> info = Holder.INSTANCE.deviceInfo;
        if (!info.isEmpty()) {
            return;
        }
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        info.put("romVersion", OuidProvider.Holder.INSTANCE.romVersion);
        info.put("package", context.getPackageName());
    }

    /**
     * Returns the live map, empty until init has run.
     */
    public Map<String, String> getDeviceInfo() {
        return deviceInfo;
    }
}
