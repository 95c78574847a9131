package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;
import com.avast.android.shepherd2.a;

public final class RemoteConfigListener implements a.a_2 {
    public final SettingsStorage settings;

    public RemoteConfigListener(SettingsStorage settings) {
        NullChecks.checkParameter(settings, "settings");
        this.settings = settings;
    }

    @Override // com.avast.android.shepherd2.a.a_2
    public void b(a newConfig) {
        NullChecks.checkParameter(newConfig, "newConfig");
        final String category = "av_sdk";
        final String configKey = "av_sdk_enabled";
        boolean booleanOrDefault = newConfig.m(category, configKey, settings.isSdkEnabled());
        // The stored flag is written on every config update, even when the value has not changed.
        settings.setSdkEnabled(booleanOrDefault);
        Logger4.LOG.d("Remote config get value , " + configKey + " :" + booleanOrDefault);
    }

    /**
     * A failed download only logs, so the stored setting keeps its previous value.
     */
    @Override // com.avast.android.shepherd2.a.a_2
    public void a(Exception exception, String message) {
        Logger4.LOG.d("Remote config download failed : " + exception + ", " + message);
    }
}
