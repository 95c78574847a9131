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

    public abstract SkyringIdentity getIdentity();

    /**
     * Event timeout.
     */
    public abstract long getTimeoutMillis();

    public abstract int getQueueSize();

    public abstract int getBatchSize();

    /**
     * Interval for events sending.
     */
    public abstract long getSendIntervalMillis();

    public abstract long getCacheExpiryMillis();

    /**
     * Specify if analytics is enabled.
     */
    public abstract boolean isEnabled();

    /**
     * Analytics server URL.
     */
    public abstract String getBackendUrl();

    public abstract String getGuid();

    public abstract List<String> getTags();

    public abstract List<ABNTest> getAbTests();

    public abstract String getProfileId();

    public abstract OkHttpClient getConsentState();

    public abstract String getProfileName();

    public abstract String getLocale();

    public abstract String getUuid();

    public abstract String getDeviceId();

    public abstract long getSessionTimeoutMillis();

    public abstract int getRetryCount();

    public abstract boolean isWifiOnly();

    public abstract boolean isDebug();

    public abstract int getRetryLimit();

    public abstract int getMaxRecords();

    public abstract String getSessionId();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getCustomerId();

    public abstract String getBuildFlavor();

    public abstract String getChannel();

    public abstract int getProductCode();

    public abstract String getProductVersion();

    /**
     * The product's event type prefix, put in place of a leading 0 in an event's types.
     */
    public abstract int getEventTypePrefix();

    public abstract long getCreatedAtMillis();

    public abstract int getMaxRetries();

    public abstract EventMarker getDeviceInfo();

    /**
     * 3,600,000 ms. The next two are 43,200,000 ms and 28,800,000 ms.
     */
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long TWELVE_HOURS_MILLIS = TimeUnit.HOURS.toMillis(12);
    public static final long EIGHT_HOURS_MILLIS = TimeUnit.HOURS.toMillis(8);

    /**
     * Sets defaults only: queue size and max records of 500, batch size, session timeout and retry
     * count of 0, and empty tag and test lists. Profile ID, product version and event type prefix
     * must still be set, or build() throws.
     */
    public static Builder createDefault() {
        return new BurgerConfig.BurgerConfigBuilder()
                .setTimeoutMillis(ONE_HOUR_MILLIS)
                .setQueueSize(500)
                .setMaxRecords(500)
                .setTags(Collections.<String>emptyList())
                .setSendIntervalMillis(TWELVE_HOURS_MILLIS)
                .setCacheExpiryMillis(EIGHT_HOURS_MILLIS)
                .setAbTests(Collections.<ABNTest>emptyList())
                .setRetryLimit(5)
                .setBackendUrl("https://analytics.example")
                .setEnabled(true)
                .setWifiOnly(false)
                .setDebug(false)
                .setBatchSize(0)
                .setSessionTimeoutMillis(0)
                .setRetryCount(0);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setTimeoutMillis(long timeoutMillis);

        public abstract Builder setQueueSize(int queueSize);

        public abstract Builder setBatchSize(int batchSize);

        public abstract Builder setSendIntervalMillis(long sendIntervalMillis);

        public abstract Builder setIdentity(SkyringIdentity identity);

        public abstract Builder setCacheExpiryMillis(long millis);

        public abstract Builder setEnabled(boolean enabled);

        public abstract Builder setTags(List<String> tags);

        public abstract Builder setDebug(boolean debug);

        public abstract Builder setBackendUrl(String backendUrl);

        public abstract Builder setAbTests(List<ABNTest> tests);

        public abstract Builder setProfileId(String profileId);

        public abstract Builder setConsentState(OkHttpClient policyState);

        public abstract Builder setProfileName(String profileName);

        public abstract Builder setLocale(String locale);

        public abstract Builder setUuid(String uuid);

        public abstract Builder setDeviceId(String deviceId);

        public abstract Builder setRetryLimit(int maxRetries);

        public abstract Builder setSessionTimeoutMillis(long sessionTimeoutMillis);

        public abstract Builder setRetryCount(int retryCount);

        public abstract Builder setWifiOnly(boolean wifiOnly);

        public abstract Builder setMaxRecords(int maxRecords);

        public abstract Builder setSessionId(String sessionId);

        public abstract Builder setAppName(String appName);

        public abstract Builder setAppVersion(String appVersion);

        public abstract Builder setCustomerId(String customerId);

        public abstract Builder setChannel(String channel);

        public abstract Builder setProductCode(int productCode);

        public abstract Builder setProductVersion(String productVersion);

        public abstract Builder setEventTypePrefix(int productEventTypePrefix);

        public abstract AnalyticsConfig autoBuild();

        /**
         * Every failed check below throws IllegalStateException. Callers that catch exceptions
         * from build() have to catch that type.
         */
        public AnalyticsConfig build() throws IllegalArgumentException {
            AnalyticsConfig burgerConfig = autoBuild();

            // Validate the GUID
            try {
                // UUID.fromString throws for null as well as for malformed text. Both cases end up
                // as the same IllegalStateException.
                UUID.fromString(burgerConfig.getGuid());
            } catch (Exception ex) {
                throw new IllegalStateException("GUID null or in invalid format", ex);
            }

            // Validate profile id
            if (TextUtils.isEmpty(burgerConfig.getProfileId())) {
                throw new IllegalStateException("Profile ID is not set");
            }

            String uuid = burgerConfig.getUuid();
            // A null UUID is accepted. Otherwise it must be exactly 16 ASCII letters or digits,
            // such as "a1B2c3D4e5F6g7H8".
            if (uuid != null && !uuid.matches("^[a-zA-Z0-9]{16}$")) {
                throw new IllegalStateException("UUID in invalid format. It has to match pattern: ^[a-zA-Z0-9]{16}$");
            }

            // Validate product code
            if (burgerConfig.getProductCode() < 0) {
                throw new IllegalStateException("Product Code is not set");
            }
            // Unlike the product code, the prefix must be strictly positive, so 0 fails.
            if (burgerConfig.getEventTypePrefix() <= 0) {
                throw new IllegalStateException("Product EventType Prefix is not set");
            }
            if (TextUtils.isEmpty(burgerConfig.getProductVersion())) {
                throw new IllegalStateException("Product Version is not set");
            }
            return burgerConfig;
        }
    }

    /**
     * Copies every value into a new builder. Call build(), not autoBuild(), so the checks run
     * again.
     */
    public abstract Builder toBuilder();
}
