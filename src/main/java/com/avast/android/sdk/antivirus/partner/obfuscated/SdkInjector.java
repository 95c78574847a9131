/*
 * Static helpers that assign a holder or a lifecycle object straight into fields of a given
 * SdkCallback; each call overwrites the earlier value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;
import com.avast.android.sdk.antivirus.partner.scan.ApiClientHolder;

public abstract class SdkInjector {
    public static void attachListener(SdkCallback in_sdkCallback, ApiClientHolder in_apiClientHolder) {
        in_sdkCallback.apiClientHolder = in_apiClientHolder;
    }

    public static void attachConfig(SdkCallback in_sdkCallback, AvSdkLifecycle in_sdkSettings) {
        in_sdkCallback.sdkSettings = in_sdkSettings;
    }
}
