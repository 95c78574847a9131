/*
 * Configures the base service fetcher with the service name "windowInner" and enabled set to
 * false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.IWindowSession;

public class WindowSessionProvider extends BaseServiceFetcher<IWindowSession>{
    public WindowSessionProvider() {
        serviceName = "windowInner";
        enabled = false;
    }
}
