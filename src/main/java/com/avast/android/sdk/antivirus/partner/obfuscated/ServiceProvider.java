package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;

/**
 * Each get() calls module.createSettings with the context from contextProvider; nothing is cached
 * between calls.
 */
public final class ServiceProvider implements Provider2 {
	public final ModuleFactory module;
	public final ContextProvider3 contextProvider;

	public ServiceProvider(ModuleFactory module, ContextProvider3 contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public SettingsStorage get() {
		return provideService(module, (Context) contextProvider.get());
	}

	public static SettingsStorage provideService(ModuleFactory instance, Context arg1) {
		// The module's result passes through Preconditions2.check before it is returned.
		return Preconditions2.check(instance.createSettings(arg1));
	}

	public static ServiceProvider create(ModuleFactory module, ContextProvider3 contextProvider) {
		return new ServiceProvider(module, contextProvider);
	}
}
