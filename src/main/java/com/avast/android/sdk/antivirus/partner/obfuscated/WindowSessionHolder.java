/*
 * Configures the base fetcher for IWindowSession with the window service name and caching turned
 * off.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.IWindowSession;

public class WindowSessionHolder extends BaseServiceFetcher<IWindowSession> {
    public WindowSessionHolder() {
        this.serviceName = Context.WINDOW_SERVICE;
        this.cacheable = false;
    }
}
