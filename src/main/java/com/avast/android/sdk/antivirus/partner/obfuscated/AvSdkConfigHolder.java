package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.AvSdkConfig;

/**
 * Process-wide view of the SDK config that the scan and update code reads.
 */
public final class AvSdkConfigHolder {

    private static final AvSdkConfigHolder INSTANCE = new AvSdkConfigHolder();

    private volatile AvSdkConfig config;

    public static AvSdkConfigHolder getInstance() {
        return INSTANCE;
    }

    public void setConfig(AvSdkConfig config) {
        this.config = config;
    }

    /**
     * The key the personalized update host is derived from; none is configured.
     */
    public String getServerKey() {
        return null;
    }

    /**
     * The custom update service root, or null for the default host.
     */
    public String getUpdateServerUrl() {
        AvSdkConfig current = config;
        return current == null ? null : current.getCustomUpdateServiceRootUrl();
    }

    /**
     * The custom cloud scanning service root, or null for the default hosts.
     */
    public String getCloudScanServerUrl() {
        AvSdkConfig current = config;
        return current == null ? null : current.getCustomCloudScanningServiceRootUrl();
    }

    public boolean isPersonalizedServerEnabled() {
        return getServerKey() != null;
    }

    public boolean isPupDetectionEnabled() {
        AvSdkConfig current = config;
        return current == null || current.getPupDetectionEnabled();
    }

    public boolean isStatisticsEnabled() {
        AvSdkConfig current = config;
        return current != null && current.getCommunityIQEnabled() && current.getNetworkOperationEnabled();
    }
}
