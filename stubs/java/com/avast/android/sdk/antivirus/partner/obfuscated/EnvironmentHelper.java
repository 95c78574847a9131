// Stands in for the maker's in-device IPC library's (Epona) environment: the context that it was started with.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public final class EnvironmentHelper {
    private static Context context;

    private EnvironmentHelper() {
    }

    public static void init(Context context) {
        EnvironmentHelper.context = context;
    }
}
