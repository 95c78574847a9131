package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.AvSdkEngine;
import com.avast.android.sdk.antivirus.partner.scan.HashedName;
import com.avast.android.sdk.antivirus.partner.scan.ScannerLibrary;

/**
 * Gives the configuration the SDK runs with.
 */
public interface ConfigProvider {

    AnalyticsConfig getConfig();

    void setConfig(AnalyticsConfig config);

    /**
     * The definitions the registered engine has loaded, or null when no engine is registered.
     */
    static HashedName getVirusDefinitionsInfo() {
        ScannerLibrary.VersionInfo info = AvSdkEngine.getInstance().getStatistics();
        if (info == null) {
            return null;
        }
        return new HashedName.Builder().withName(info.version).build();
    }
}
