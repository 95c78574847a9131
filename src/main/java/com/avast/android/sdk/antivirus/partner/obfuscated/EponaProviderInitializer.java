/*
 * Single entry point that hands the given context to ProviderRegistrar.register.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class EponaProviderInitializer {
    public static void initialize(Context context) {
        ProviderRegistrar.register(context);
    }
}
