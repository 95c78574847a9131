/*
 * Contract for a component: initialize receives the AvSdk instance, and an SdkCallback can be set
 * and read back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.AvSdk;
import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;

public interface SdkComponent {
    SdkCallback getCallback();

    void initialize(AvSdk sdk);

    void setCallback(SdkCallback sdkCallback);
}
