/*
 * Callback pair reporting whether an operation on a BaseCollector succeeded or failed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ResultListener2 {
    void onSuccess(BaseCollector dataCollectConfiguration);

    void onFailure(BaseCollector dataCollectConfiguration);
}
