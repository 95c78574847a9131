/*
 * Supplies AvSdkLifecycle objects for dependency injection. Each get() call reads a fresh Context
 * and SettingsStorage from the two providers and passes them, with the module, to
 * provideSdkSettings. That method asks the module's createSession for the result. Nothing is
 * cached here, so the module decides whether calls share one session.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;

public final class AvSdkLifecycleFactory implements Provider<AvSdkLifecycle> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<SettingsStorage> settingsProvider;

    public AvSdkLifecycleFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<SettingsStorage> settingsProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public AvSdkLifecycle get() {
        // Context is requested before SettingsStorage, and both providers are asked again on every
        // call.
        return provideSdkSettings(module, contextProvider.get(), settingsProvider.get());
    }

    public static AvSdkLifecycleFactory create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<SettingsStorage> settingsProvider
    ) {
        return new AvSdkLifecycleFactory(module, contextProvider, settingsProvider);
    }

    /**
     * Can be called without a factory instance; a null from createSession makes checkNotNull throw
     * instead of returning.
     */
    public static AvSdkLifecycle provideSdkSettings(
            AppModule module,
            Context context,
            SettingsStorage settings
    ) {
        // The session from createSession goes through Preconditions.checkNotNull before it is
        // returned.
        return Preconditions.checkNotNull(module.createSession(context, settings));
    }
}
