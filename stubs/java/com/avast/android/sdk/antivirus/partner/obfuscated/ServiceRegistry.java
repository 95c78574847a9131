// Stands in for the maker's in-device IPC library's (Epona) registry of remote services, started with the application's context.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private Context context;

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
