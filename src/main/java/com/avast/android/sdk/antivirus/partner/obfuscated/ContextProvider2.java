package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public final class ContextProvider2 implements Provider2<Context> {
    public final ModuleFactory appModule;

    public ContextProvider2(ModuleFactory module) {
        this.appModule = module;
    }

    @Override
    public Context get() {
        return provideContext(appModule);
    }

    public static ContextProvider2 create(ModuleFactory module) {
        return new ContextProvider2(module);
    }

    /**
     * The module is asked for its context on every get(). Nothing is cached at creation.
     */
    public static Context provideContext(ModuleFactory instance) {
        return Preconditions2.checkNotNull(instance.getContext());
    }
}
