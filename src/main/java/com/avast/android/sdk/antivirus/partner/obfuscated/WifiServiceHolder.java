/*
 * Sets the inherited serviceName field to "wifi" for the base fetcher.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.net.wifi.IWifiManager;

public class WifiServiceHolder extends BaseServiceFetcher<IWifiManager> {

    public WifiServiceHolder() {
        super.serviceName = "wifi";
    }

}
