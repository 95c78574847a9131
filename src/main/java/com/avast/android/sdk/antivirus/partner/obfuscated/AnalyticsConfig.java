/*
 * Holds the analytics client's settings as immutable getters, with a builder to make them.
 * createDefault() gives a builder with common defaults already set. The caller adds the identity
 * and product fields. build() then calls autoBuild() and checks the result in a fixed order: GUID,
 * profile id, optional UUID, product code, event type prefix, product version. It throws
 * IllegalStateException at the first check that fails. toBuilder() starts a new builder from a
 * built config, so changing one setting and building again runs every check again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import com.avast.analytics.sender.proto.SkyringIdentity;
import com.avast.android.burger.ABNTest;
import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Settings of the analytics (Burger) client. AutoValue generates BurgerConfig from these abstract
 * getters. build() runs the extra checks below on the generated result.
 */
@AutoValue
public abstract class AnalyticsConfig {

    public abstract SkyringIdentity getSkyringIdentity();

    public abstract long getOpenUIInterval();

    public abstract int getQueueCapacity();

    public abstract int getBuildVariant();

    public abstract long getConfigVersion();

    public abstract long getHeartBeatInterval();

    public abstract boolean isSilentMode();

    public abstract String getContainerId();

    /**
     * build() requires this to parse with UUID.fromString, in the hyphenated 8-4-4-4-12 hex form.
     * A null or malformed value makes build() throw.
     */
    public abstract String getGuid();

    public abstract List<String> getTopicFilterRules();

    public abstract List<ABNTest> getAbnTests();

    public abstract String getProfileId();

    public abstract OkHttpClient getOkHttpClient();

    public abstract String getVpnName();

    public abstract String getWalletKey();

    /**
     * Optional. When set, it must be exactly sixteen ASCII letters or digits. For example,
     * "a1b2c3d4e5f6g7h8" passes, but a 17-character value or one with a hyphen fails build().
     */
    public abstract String getUuid();

    public abstract String getBurgerBackendUrl();

    public abstract long getSessionTimeoutMillis();

    public abstract int getVariant();

    public abstract boolean isClientTelemetry();

    public abstract boolean isConfigVersionReporting();

    public abstract int getEnvelopeCapacity();

    public abstract int getMaxRecords();

    public abstract String getPartnerId();

    public abstract String getMachineId();

    public abstract String getAppsFlyerId();

    public abstract String getLicense();

    public abstract String getBackendEnvironment();

    public abstract String getIp();

    /**
     * build() rejects only negative values, so a code of 0 still passes.
     */
    public abstract int getProductCode();

    public abstract String getProductVersion();

    /**
     * The product's event type prefix, put in place of a leading 0 in an event's types.
     */
    public abstract int getProductEventTypePrefix();

    public abstract long getSendingInterval();

    public abstract int getLogLevel();

    public abstract EventMarker getDeviceInfo();

    /**
     * These are the default timings used by createDefault(): sending every 3,600,000 ms, a
     * heartbeat every 43,200,000 ms and an open-UI interval of 28,800,000 ms.
     */
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long TWELVE_HOURS_MILLIS = TimeUnit.HOURS.toMillis(12);
    public static final long EIGHT_HOURS_MILLIS = TimeUnit.HOURS.toMillis(8);

    /**
     * Sets defaults only: envelope and queue capacity of 500, variant, config version and build
     * variant of 0, and empty topic filter rule and ABN test lists. Profile ID, product version and
     * event type prefix must still be set, or build() throws.
     */
    public static Builder createDefault() {
        // Nothing here sets the GUID, so build() also fails on the GUID check until the caller
        // supplies one.
        return new BurgerConfig.BurgerConfigBuilder()
                .setSendingInterval(ONE_HOUR_MILLIS)
                .setEnvelopeCapacity(500)
                .setQueueCapacity(500)
                .setTopicFilterRules(Collections.<String>emptyList())
                .setHeartBeatInterval(TWELVE_HOURS_MILLIS)
                .setOpenUIInterval(EIGHT_HOURS_MILLIS)
                .setAbnTests(Collections.<ABNTest>emptyList())
                .setLogLevel(5)
                .setBurgerBackendUrl("https://analytics.example")
                .setConfigVersionReporting(true)
                .setClientTelemetry(false)
                .setSilentMode(false)
                .setVariant(0)
                .setConfigVersion(0)
                .setBuildVariant(0);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setSendingInterval(long sendingInterval);

        public abstract Builder setEnvelopeCapacity(int envelopeCapacity);

        public abstract Builder setVariant(int variant);

        public abstract Builder setHeartBeatInterval(long heartBeatInterval);

        public abstract Builder setSkyringIdentity(SkyringIdentity skyringIdentity);

        public abstract Builder setOpenUIInterval(long openUIInterval);

        public abstract Builder setConfigVersionReporting(boolean configVersionReporting);

        public abstract Builder setTopicFilterRules(List<String> topicFilterRules);

        public abstract Builder setSilentMode(boolean silentMode);

        public abstract Builder setBurgerBackendUrl(String burgerBackendUrl);

        public abstract Builder setAbnTests(List<ABNTest> abnTests);

        public abstract Builder setProfileId(String profileId);

        public abstract Builder setOkHttpClient(OkHttpClient okHttpClient);

        public abstract Builder setUuid(String uuid);

        public abstract Builder setVpnName(String vpnName);

        public abstract Builder setAppsFlyerId(String appsFlyerId);

        public abstract Builder setWalletKey(String walletKey);

        public abstract Builder setLogLevel(int logLevel);

        public abstract Builder setConfigVersion(long configVersion);

        public abstract Builder setBuildVariant(int buildVariant);

        public abstract Builder setClientTelemetry(boolean clientTelemetry);

        public abstract Builder setQueueCapacity(int queueCapacity);

        public abstract Builder setPartnerId(String partnerId);

        public abstract Builder setIp(String ip);

        public abstract Builder setContainerId(String containerId);

        public abstract Builder setGuid(String guid);

        public abstract Builder setLicense(String license);

        public abstract Builder setProductCode(int productCode);

        public abstract Builder setProductVersion(String productVersion);

        public abstract Builder setProductEventTypePrefix(int productEventTypePrefix);

        public abstract AnalyticsConfig autoBuild();

        public AnalyticsConfig build() throws IllegalArgumentException {
            // The checks run on the built object rather than on the builder, so they see the same
            // values the caller will get.
            AnalyticsConfig burgerConfig = autoBuild();

            // Validate the GUID
            try {
                // A null GUID makes fromString throw a NullPointerException, and a bad format
                // makes it throw an IllegalArgumentException. Catching Exception turns both into
                // the one IllegalStateException, with the cause kept.
                UUID.fromString(burgerConfig.getGuid());
            } catch (Exception ex) {
                throw new IllegalStateException("GUID null or in invalid format", ex);
            }

            // Validate profile id
            if (TextUtils.isEmpty(burgerConfig.getProfileId())) {
                throw new IllegalStateException("Profile ID is not set");
            }

            String uuid = burgerConfig.getUuid();
            // A null UUID skips this check. Only a value that is present has to match the pattern.
            if (uuid != null && !uuid.matches("^[a-zA-Z0-9]{16}$")) {
                throw new IllegalStateException("UUID in invalid format. It has to match pattern: ^[a-zA-Z0-9]{16}$");
            }

            // Validate product code
            if (burgerConfig.getProductCode() < 0) {
                throw new IllegalStateException("Product Code is not set");
            }
            // Unlike the product code, the prefix must be at least 1, because 0 counts as unset.
            // This is the value that replaces a leading 0 in an event's types.
            if (burgerConfig.getProductEventTypePrefix() <= 0) {
                throw new IllegalStateException("Product EventType Prefix is not set");
            }
            // TextUtils.isEmpty treats both null and "" as missing.
            if (TextUtils.isEmpty(burgerConfig.getProductVersion())) {
                throw new IllegalStateException("Product Version is not set");
            }
            return burgerConfig;
        }
    }

    /**
     * The returned builder starts with this config's values. Its build() runs the same checks, so
     * a copy can never skip them.
     */
    public abstract Builder toBuilder();
}
