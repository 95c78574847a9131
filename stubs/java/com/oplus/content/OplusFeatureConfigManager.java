// Stands in for the OS's com.oplus.content.OplusFeatureConfigManager: feature flags are the device's system features (PackageManager.hasSystemFeature).
package com.oplus.content;

import android.app.ActivityThread;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(name);
    }
}
