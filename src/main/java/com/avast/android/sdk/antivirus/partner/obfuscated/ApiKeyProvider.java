/*
 * Holds process-wide settings that are set once by init, and gates scanner creation on them. Both
 * init and createScanner are synchronized on the class. createScanner returns a new
 * CloudScanEngine only after init has run, and null before. The first init call stores the
 * context, logging flag, environment and appId, then prepares device info and the whitelists. Any
 * later init call is ignored, even if it passes different arguments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.cloud.cloudscan.enums.EnvironmentType;

public class ApiKeyProvider {
    private static String appId;
    private static boolean initialized;
    public static EnvironmentType environment;

    public static String getAppId() {
        return appId;
    }

    public static synchronized ScanServiceApi createScanner() {
        if (initialized) {
            return new CloudScanEngine();
        }
        return null;
    }

    public static synchronized void init(Context context, boolean enableLoggingCapture, EnvironmentType environmentType, String appId) {
        if (!initialized) {
            // The flag is set before the remaining steps, so if a later step throws, the flag
            // stays true and later init calls do nothing.
            initialized = true;
            ContextUtils.setContext(context);
            CloudScanLog.enabled = enableLoggingCapture;
            environment = environmentType;
            ApiKeyProvider.appId = appId;
            ScanConfigManager scanConfigManager = ScanConfigManager.Holder.INSTANCE;
            // With a null context, device info is neither initialized nor pushed to
            // ScanConfigManager, but the whitelists are still initialized.
            if (context != null) {
                DeviceInfoProvider.init(context);
                scanConfigManager.updateDeviceInfo(DeviceInfoProvider.Holder.INSTANCE.getDeviceInfo());
            }
            WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
            whitelistSyncManager.context = context;
            whitelistSyncManager.initWhiteLists();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
