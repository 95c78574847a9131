/*
 * Receives remote configuration updates and copies the av_sdk_enabled flag into SettingsStorage.
 * Download errors are only logged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.android.sdk.antivirus.partner.scan.SettingsStorage;
import com.avast.android.shepherd2.ConfigManager;

public final class RemoteConfigListener implements ConfigManager.ConfigListener {
    public final SettingsStorage settings;

    public RemoteConfigListener(SettingsStorage settings) {
        // Kotlin's null check throws at construction if settings is null.
        Intrinsics.checkNotNullParameter(settings, "settings");
        this.settings = settings;
    }

    @Override
    public void onConfigLoaded(ConfigManager newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        final String category = "av_sdk";
        final String configKey = "av_sdk_enabled";
        // The current stored value is the default, so when the category or key is absent the
        // setting is written back unchanged.
        boolean booleanOrDefault = newConfig.getBooleanOrDefault(category, configKey, settings.isSdkEnabled());
        settings.setSdkEnabled(booleanOrDefault);
        SdkLogger.LOG.debug("Remote config get value , " + configKey + " :" + booleanOrDefault);
    }

    @Override
    public void onError(Exception exception, String message) {
        // Settings are left untouched on failure, so the last known enabled state is kept.
        SdkLogger.LOG.debug("Remote config download failed : " + exception + ", " + message);
    }
}
