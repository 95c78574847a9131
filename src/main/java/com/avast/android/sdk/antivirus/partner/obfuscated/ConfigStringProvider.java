/*
 * Supplies a string derived from an AnalyticsConfig. get fetches the config from the held
 * InstanceProvider, passes it to ProviderModule.INSTANCE.provideConfigString, and returns the
 * result through Preconditions2.checkNotNull.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ConfigStringProvider implements Provider<String> {
    /**
     * Raw-typed, so get must cast its value to AnalyticsConfig.
     */
    public final InstanceProvider provider;

    public ConfigStringProvider(InstanceProvider<AnalyticsConfig> instanceProvider) {
        this.provider = instanceProvider;
    }

    public static ConfigStringProvider create(InstanceProvider<AnalyticsConfig> instanceProvider) {
        return new ConfigStringProvider(instanceProvider);
    }

    public static String provideString(AnalyticsConfig analyticsConfig) {
        return Preconditions2.checkNotNull(ProviderModule.INSTANCE.provideConfigString(analyticsConfig));
    }

    @Override
    public String get() {
        return provideString((AnalyticsConfig) this.provider.get());
    }
}
