package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;

/**
 * Each get() reads the context and settings from their providers again and passes them on. This
 * factory keeps no instance between calls.
 */
public final class AvSdkLifecycleFactory implements Provider<AvSdkLifecycle> {
    private final AppModule loader;
    private final Provider<Context> contextProvider;
    private final Provider<SettingsStorage> configProvider;

    public AvSdkLifecycleFactory(
            AppModule loader,
            Provider<Context> contextProvider,
            Provider<SettingsStorage> configProvider
    ) {
        this.loader = loader;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public AvSdkLifecycle get() {
        return provideSdkSettings(loader, contextProvider.get(), configProvider.get());
    }

    public static AvSdkLifecycleFactory create(
            AppModule loader,
            Provider<Context> contextProvider,
            Provider<SettingsStorage> configProvider
    ) {
        return new AvSdkLifecycleFactory(loader, contextProvider, configProvider);
    }

    public static AvSdkLifecycle provideSdkSettings(
            AppModule loader,
            Context context,
            SettingsStorage config
    ) {
        // The session from createSession goes through Preconditions2.checkNotNull before it is
        // returned.
        return Preconditions.checkNotNull(loader.createSession(context, config));
    }
}
