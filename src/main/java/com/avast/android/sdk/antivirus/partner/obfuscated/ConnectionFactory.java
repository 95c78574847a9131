/*
 * Supplies a Connection built from an AnalyticsConfig. get() reads the config from the held
 * provider and casts it, because the field has a raw type. It then hands the config to
 * connectionFrom, which asks SdkDataProvider.instance for the connection and passes the result
 * through Preconditions2.checkNotNull.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.analytics.sender.proto.Connection;

public final class ConnectionFactory implements Provider2<Connection> {
    public final ContextProvider3 provider;

    public ConnectionFactory(ContextProvider3<AnalyticsConfig> provider) {
        this.provider = provider;
    }

    public static ConnectionFactory create(ContextProvider3<AnalyticsConfig> provider) {
        return new ConnectionFactory(provider);
    }

    public static Connection connectionFrom(AnalyticsConfig analyticsConfig) {
        return Preconditions2.checkNotNull(SdkDataProvider.instance.provideConnection(analyticsConfig));
    }

    @Override
    public Connection get() {
        return connectionFrom((AnalyticsConfig) this.provider.get());
    }
}
