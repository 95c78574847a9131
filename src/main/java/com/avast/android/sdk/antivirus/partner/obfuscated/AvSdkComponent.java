/*
 * Builder needs an AppModule before build, and Impl wires its providers from it. initialize takes
 * a callback from the module's provider, sets its sdkSettings field to a session, and stores it.
 * Until initialize or setCallback runs, getCallback returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.AvSdk;
import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;
import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * The SDK's component: built from an {@link AppModule}, it creates the core callback and hands it
 * the settings session.
 */
public abstract class AvSdkComponent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule appModule;

        public Builder appModule(AppModule appModule) {
            // A null module fails here at once with a NullPointerException, not later in build.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public SdkComponent build() {
            // Throws IllegalStateException when appModule was never set.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new Impl(appModule);
        }
    }

    static final class Impl implements SdkComponent {
        private final Provider<Context> contextProvider;
        private final Provider<SettingsStorage> settingsProvider;
        private final Provider<AvSdkLifecycle> sessionProvider;
        private final Provider<SdkCallback> callbackProvider;
        private SdkCallback callback;

        /**
         * The order matters: the settings provider takes the context provider, and the session
         * provider takes both, so each must exist before the one that uses it.
         */
        Impl(AppModule appModule) {
            contextProvider = ContextProvider2.create(appModule);
            settingsProvider = SettingsStorageFactory.create(appModule, contextProvider);
            sessionProvider = AvSdkLifecycleFactory.create(appModule, contextProvider, settingsProvider);
            callbackProvider = SdkCallbackFactory.create(appModule);
        }

        @Override
        public SdkCallback getCallback() {
            return callback;
        }

        /**
         * Creates the callback and injects its members; the SDK object itself has nothing to
         * inject.
         */
        @Override
        public void initialize(AvSdk sdk) {
            // AvSdkLifecycleFactory keeps no instance, so each initialize builds a new session
            // through module.createSession and replaces the stored callback.
            SdkCallback created = callbackProvider.get();
            created.sdkSettings = sessionProvider.get();
            setCallback(created);
        }

        @Override
        public void setCallback(SdkCallback sdkCallback) {
            // Replaces whatever initialize stored, with no locking around the field.
            this.callback = sdkCallback;
        }
    }
}
