package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;

/**
 * Each get() builds a new value through createConfig, and nothing is cached here.
 */
public final class ServiceFactory2 implements Provider2 {
    public final ModuleFactory context;

    public ServiceFactory2(ModuleFactory context) {
        this.context = context;
    }

    public static ServiceFactory2 create(ModuleFactory context) {
        return new ServiceFactory2(context);
    }

    public static SdkCallback provide(ModuleFactory context) {
        return Preconditions2.checkNotNull(context.createConfig());
    }

    @Override
    public SdkCallback get() {
        return provide(context);
    }
}
