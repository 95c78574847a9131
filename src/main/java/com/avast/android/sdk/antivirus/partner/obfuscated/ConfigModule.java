package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.ApiClientHolder;

/**
 * Builds a new ApiClientHolder on every get(); nothing is cached.
 */
public final class ConfigModule implements Provider2 {
    public final ContextProvider3 contextSupplier;

    public ConfigModule(ContextProvider3 contextSupplier) {
        this.contextSupplier = contextSupplier;
    }

    @Override
    public ApiClientHolder get() {
        // The supplied value must be a Context, or the cast throws ClassCastException.
        return createInstance((Context) contextSupplier.get());
    }

    public static ApiClientHolder createInstance(Context context) {
        return new ApiClientHolder(context);
    }

    public static ConfigModule create(ContextProvider3 contextSupplier) {
        return new ConfigModule(contextSupplier);
    }
}
