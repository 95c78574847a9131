/*
 * Provider that builds an ApiClientHolder from a Context taken from another provider. Each get
 * call asks the supplier for a Context and creates a new holder, with nothing cached. The supplier
 * must yield a Context or the cast fails.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.ApiClientHolder;

public final class ConfigModule implements Provider {
    public final Provider contextSupplier;

    public ConfigModule(Provider contextSupplier) {
        this.contextSupplier = contextSupplier;
    }

    @Override
    public ApiClientHolder get() {
        return createInstance((Context) contextSupplier.get());
    }

    public static ApiClientHolder createInstance(Context context) {
        return new ApiClientHolder(context);
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static ConfigModule create(Provider contextSupplier) {
        return new ConfigModule(contextSupplier);
    }
}
