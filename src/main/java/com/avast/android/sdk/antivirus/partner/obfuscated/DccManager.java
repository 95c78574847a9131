/*
 * Sets up the DCC SDK once per process and holds the settings that setup uses. init records the
 * application in SdkState, sets up logging and maps the region. It then builds the DccConfig,
 * calls DccInitializer.setup, hands postInit to TimeoutExecutor and starts DccService with the
 * caller's Config. postInit reads the dccConfig field that init assigns, so it can only run after
 * init has built it. Config and its Builder carry the caller's choices into init.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Application;

import com.oplus.dcc.internal.base.SDKEnv;
import com.oplus.dcc.internal.base.config.ServicePermission;

import java.util.Arrays;

/**
 * manager class for DCC SDK
 */
public class DccManager {

    /**
     * Volatile so that double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile DccManager instance;
    private DccConfig dccConfig;

    private DccManager() {

    }

    /**
     * The first null test skips locking once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each creating a manager.
     */
    public static DccManager getInstance() {
        if (instance == null) {
            synchronized (DccManager.class) {
                if (instance == null) {
                    instance = new DccManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on TimeoutExecutor after the synchronous part of init. "is_first_time" reads as true
     * when it has never been stored, and the first postInit stores false, so later reads see
     * false.
     */
    private void postInit(Application application, long initDuration) {
        DccInitializer.init(application, dccConfig.getRegion(), initDuration);
        if (PrefsManager.getInstance(dccConfig.getContext()).getBoolean("is_first_time", true)) {
            PrefsManager.getInstance(dccConfig.getContext()).putBoolean("is_first_time", false);
        }
    }

    /**
     * config must not be null, because its fields are read directly. If SdkState already reports
     * enabled, the call does nothing.
     */
    public void init(Application context, Config config) {
        if (!SdkState.isEnabled()) {

            long init_start = System.currentTimeMillis();
            SdkState.setContext(context);

            DebugLogSetup.initialize(context, config.enableLog);
            AppLog.setDebug(config.enableLog);
            // The region is mapped once here, so that DccConfig and DccInitializer.setup receive
            // the same value.
            String regionForSdk = RegionMapper.INSTANCE.map(config.region);

            AppLog.logInfo("DccApi", "init config:" + config.toString());

            // The environment is TEST when DccConfig.isTestMode() is true and RELEASE otherwise.
            dccConfig = new DccConfig.Builder(context)
                    .setAppId(config.appId)
                    .setRegion(regionForSdk)
                    .setEnvironment(DccConfig.isTestMode() ? SDKEnv.TEST : SDKEnv.RELEASE)
                    .build();
            DccInitializer.setup(context, regionForSdk);


            // Covers only the steps up to DccInitializer.setup, not postInit or the service start.
            // For example, a start at 1000 ms and a reading of 1250 ms gives 250.
            long initDuration = System.currentTimeMillis() - init_start;
            TimeoutExecutor.execute(() -> {
                postInit(context, initDuration);
            });

            // The service receives the Config before initService runs. initService also gets the
            // key from the DccConfig built above. grantPermissions is null when the four-argument
            // Builder was used.
            DccService.getInstance().setConfig(config);
            DccService.getInstance().initService(dccConfig.getServiceKey(), config.enableRecommendation, config.enableAdvertising,
                            context.getPackageName(), config.grantPermissions);

            // Set last, so a throw in any earlier step leaves the SDK disabled and a later init
            // call runs the whole setup again.
            SdkState.setEnabled(true);
        }
    }

    /**
             * This is the configuration of the DCC SDK
             */
    public static class Config {
        public long appId;

        public String region;

        /**
         * The Builder's array is assigned here without a copy, so this field and the Builder share
         * one array.
         */
        public final ServicePermission[] grantPermissions;

        public boolean enableLog;

        public boolean enableRecommendation;

        public boolean enableAdvertising;

        public int ipcRequestCount; // the number of IPC requests during the ipcRequestPeriod

        public long ipcRequestPeriod; // the required time for the ipcRequestCount IPC requests

        public Config(Builder builder) {
            appId = builder.appId;
            region = builder.region;
            grantPermissions = builder.grantPermissions;
            enableLog = builder.enableLog;
            enableRecommendation = builder.enableRecommendation;
            enableAdvertising = builder.enableAdvertising;
            ipcRequestCount = builder.ipcRequestCount;
            ipcRequestPeriod = builder.ipcRequestPeriod;
        }

        /** Builder is builder for Config instance class */
        public static class Builder {
            private long appId;

            private String region;

            private ServicePermission[] grantPermissions;

            private boolean enableLog;

            private boolean enableRecommendation;

            private boolean enableAdvertising;

            /**
             * 3 * 40 = 120 requests. The Builder has no setter for this value, so every built
             * Config carries 120.
             */
            private int ipcRequestCount = 3 * 40; // the number of IPC requests during the ipcRequestPeriod

            /**
             * 3 * 40 * 1000 = 120000, which with the 120-request default works out to one request
             * per 1000. The Builder has no setter for it either.
             */
            private long ipcRequestPeriod = 3 * 40 * 1000; // the required time for the ipcRequestCount IPC requests

            public Builder(long appId, String region, boolean enableRecommendation, boolean enableAdvertising) {
                // Delegates with null permissions, which toString prints as "null".
                this(appId, region, enableRecommendation, enableAdvertising, null);
            }

            public Builder(long appId, String region, boolean enableRecommendation, boolean enableAdvertising, ServicePermission[] grantPermissions) {
                this.appId = appId;
                this.region = region;
                this.enableRecommendation = enableRecommendation;
                this.enableAdvertising = enableAdvertising;
                this.grantPermissions = grantPermissions;
            }

            /**
             * Set whether enable log
             *
             * @return builder
             */
            public Builder setEnableLog(boolean enableLog) {
                this.enableLog = enableLog;
                return this;
            }

            public Config build() {
                return new Config(this);
            }

        }

        /**
         * init logs this text, so every field, including the permission array through
         * Arrays.toString, appears in the info log.
         */
        @Override
        public String toString() {
            return "Config{" +
                            "appId=" + appId +
                            ", region='" + region + '\'' +
                            ", grantPermissions=" + (Arrays.toString(grantPermissions)) +
                            ", enableLog=" + enableLog +
                            ", enableRecommendation=" + enableRecommendation +
                            ", enableAdvertising=" + enableAdvertising +
                            ", ipcRequestCount=" + ipcRequestCount +
                            ", ipcRequestPeriod=" + ipcRequestPeriod +
                            '}';
        }
    }
}
