/*
 * Declares the SDK lifecycle calls: initialize with a partner key and config, update and apply a
 * config, and release.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.AvSdkConfig;

public interface AvSdkLifecycle {

    void initialize(String partnerKey, AvSdkConfig config);

    void updateConfig(AvSdkConfig config);

    void applyConfig(AvSdkConfig config);

    void release();
}
