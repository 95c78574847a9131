/*
 * Dagger provider that supplies the Context held by an AppModule. Both get and the static
 * provideContext read it from the module, and both fail with a NullPointerException when the
 * module returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

public final class ContextProvider2 implements Provider<Context> {
    public final AppModule appModule;

    public ContextProvider2(AppModule module) {
        this.appModule = module;
    }

    @Override
    public Context get() {
        return provideContext(appModule);
    }

    public static ContextProvider2 create(AppModule module) {
        return new ContextProvider2(module);
    }

    public static Context provideContext(AppModule instance) {
        return Preconditions.checkNotNull(instance.getContext());
    }
}
