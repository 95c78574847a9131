package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;

/**
 * Each get() reads the context and settings from their providers again and passes them on. This
 * factory keeps no instance between calls.
 */
public final class ServiceFactory implements Provider2<AvSdkLifecycle> {
    private final ModuleFactory loader;
    private final ContextProvider3<Context> contextProvider;
    private final ContextProvider3<SettingsStorage> configProvider;

    public ServiceFactory(
            ModuleFactory loader,
            ContextProvider3<Context> contextProvider,
            ContextProvider3<SettingsStorage> configProvider
    ) {
        this.loader = loader;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public AvSdkLifecycle get() {
        return provideSdkSettings(loader, contextProvider.get(), configProvider.get());
    }

    public static ServiceFactory create(
            ModuleFactory loader,
            ContextProvider3<Context> contextProvider,
            ContextProvider3<SettingsStorage> configProvider
    ) {
        return new ServiceFactory(loader, contextProvider, configProvider);
    }

    public static AvSdkLifecycle provideSdkSettings(
            ModuleFactory loader,
            Context context,
            SettingsStorage config
    ) {
        // The session from createSession goes through Preconditions2.checkNotNull before it is
        // returned.
        return Preconditions2.checkNotNull(loader.createSession(context, config));
    }
}
