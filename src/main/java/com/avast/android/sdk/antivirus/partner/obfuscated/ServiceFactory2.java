package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;

/**
 * Each get() builds a new value through createConfig, and nothing is cached here.
 */
public final class ServiceFactory2 implements Provider {
    public final AppModule context;

    public ServiceFactory2(AppModule context) {
        this.context = context;
    }

    public static ServiceFactory2 create(AppModule context) {
        return new ServiceFactory2(context);
    }

    public static SdkCallback provide(AppModule context) {
        return Preconditions.checkNotNull(context.createConfig());
    }

    @Override
    public SdkCallback get() {
        return provide(context);
    }
}
