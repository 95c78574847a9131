/*
 * Supplies a SettingsStorage by asking the module to create one from the context given by
 * contextProvider. The static create and provideService helpers build the factory and call the
 * module without an instance. Every get call asks the module again, so nothing is cached here.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;

public final class SettingsStorageFactory implements Provider {
	public final AppModule module;
	public final Provider contextProvider;

	public SettingsStorageFactory(AppModule module, Provider contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public SettingsStorage get() {
		// contextProvider is raw, so a value that is not a Context fails this cast with a
		// ClassCastException.
		return provideService(module, (Context) contextProvider.get());
	}

	public static SettingsStorage provideService(AppModule module, Context context) {
		// The module's result passes through Preconditions.checkNotNull before it is returned.
		return Preconditions.checkNotNull(module.createSettings(context));
	}

	public static SettingsStorageFactory create(AppModule module, Provider contextProvider) {
		return new SettingsStorageFactory(module, contextProvider);
	}
}
