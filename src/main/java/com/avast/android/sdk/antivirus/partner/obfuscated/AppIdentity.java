package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

/**
 * Who the SDK runs for: the host app's package and the partner API key it was given.
 */
public final class AppIdentity {

    private static volatile AppIdentity instance = new AppIdentity(null);

    private final String packageName;

    private AppIdentity(String packageName) {
        this.packageName = packageName;
    }

    public static AppIdentity getInstance() {
        return instance;
    }

    public static AppIdentity get(Context context) {
        instance = new AppIdentity(context.getApplicationContext().getPackageName());
        return instance;
    }

    /**
     * The package the SDK was issued for: the host app's own.
     */
    public static String getExpectedPackageName() {
        return instance.packageName;
    }

    public String guid() {
        return InstallationInfo.get().guid();
    }

    /**
     * The partner API key: the API secret that the host app gave the SDK's common part, empty
     * while it gave none.
     */
    public String apiKey() {
        t94 settings = s94.e().getSettings();
        return settings == null || settings.getApiSecret() == null ? "" : settings.getApiSecret();
    }

    public String getPackageName() {
        return packageName;
    }
}
