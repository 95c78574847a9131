package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.scan.SdkCore;
import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;
import com.avast.android.sdk.antivirus.partner.scan.ShepherdService;

public final class AppModule {
    public Context context;

    public AppModule(Context context) {
        j13.f(context, "context");
        this.context = context;
    }

    /**
     * Every create method returns a new instance on each call, and nothing is cached.
     */
    public final SdkCore createConfig() {
        return new SdkCore();
    }

    /**
     * Uses the context argument, not the stored field.
     */
    public final SettingsStorage createSettings(Context context) {
        j13.f(context, "context");
        return new SettingsStorage(context);
    }

    public final AvSdkLifecycle createSession(Context context, SettingsStorage settings) {
        j13.f(context, "context");
        j13.f(settings, "settings");
        // A ShepherdService is handed out as the AvSdkLifecycle.
        return new ShepherdService(context, settings);
    }

    public final Context getContext() {
        return this.context;
    }
}
