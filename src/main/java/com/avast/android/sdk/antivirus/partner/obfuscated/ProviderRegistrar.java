/*
 * Installs the default, context and extra providers into EponaClient, building the context
 * provider from the given Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class ProviderRegistrar {
    public static void register(Context ctx) {
        EponaClient.setDefaultProvider(new DefaultProvider());
        EponaClient.setContextProvider(new ContextProvider(ctx));
        EponaClient.setExtraProvider(new ExtraProvider());
    }
}
