// Stand-in for the DCC SDK's configuration: app id, region, server environment.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.dcc.internal.base.SDKEnv;

public final class DccConfig {
    private final Context context;
    private final long appId;
    private final String region;
    private final SDKEnv environment;

    private DccConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        region = builder.region;
        environment = builder.environment;
    }

    /** Test servers are used only where the debug property asks for them. */
    public static boolean isTestMode() {
        return SystemPropertiesFeature.getPropertyOrDefault("debug.oplus.dcc.env", "").equals("test");
    }

    public Context getContext() {
        return context;
    }

    public String getRegion() {
        return region;
    }

    /** The key the DCC service knows this app by: app id, region and environment. */
    public String getServiceKey() {
        return appId + "_" + region + "_" + environment.name().toLowerCase(java.util.Locale.US);
    }

    public static final class Builder {
        private final Context context;
        private long appId;
        private String region;
        private SDKEnv environment = SDKEnv.RELEASE;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setEnvironment(SDKEnv environment) {
            this.environment = environment;
            return this;
        }

        public DccConfig build() {
            return new DccConfig(this);
        }
    }
}
