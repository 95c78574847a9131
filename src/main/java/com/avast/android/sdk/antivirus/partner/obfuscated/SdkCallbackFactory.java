/*
 * A Dagger-style provider that turns an AppModule into SdkCallback values. create wraps the
 * module, get delegates to the static provide, and provide calls createConfig, throwing a
 * NullPointerException when that returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;

/**
 * Each get() builds a new value through createConfig, and nothing is cached here.
 */
public final class SdkCallbackFactory implements Provider {
    public final AppModule context;

    public SdkCallbackFactory(AppModule context) {
        this.context = context;
    }

    public static SdkCallbackFactory create(AppModule context) {
        return new SdkCallbackFactory(context);
    }

    public static SdkCallback provide(AppModule context) {
        return Preconditions.checkNotNull(context.createConfig());
    }

    @Override
    public SdkCallback get() {
        return provide(context);
    }
}
