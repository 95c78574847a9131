/*
 * Holds an Android Context and builds the scan components: a new SdkCallback, a SettingsStorage
 * over a given context, and a ShepherdService, returned as AvSdkLifecycle, that takes that
 * storage. Each factory returns a fresh instance per call and uses its own context argument, not
 * the stored field. Null arguments are rejected with an exception before anything is built.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SdkCallback;
import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;
import com.avast.android.sdk.antivirus.partner.scan.ShepherdService;

public final class AppModule {
    public Context context;

    public AppModule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final SdkCallback createConfig() {
        return new SdkCallback();
    }

    public final SettingsStorage createSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new SettingsStorage(context);
    }

    /**
     * Build the SettingsStorage first, because the session takes it as input.
     */
    public final AvSdkLifecycle createSession(Context context, SettingsStorage settings) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(settings, "settings");
        return new ShepherdService(context, settings);
    }

    public final Context getContext() {
        return this.context;
    }
}
