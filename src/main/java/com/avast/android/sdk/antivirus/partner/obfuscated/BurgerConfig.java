/*
 * Holds an immutable analytics configuration and the builder that creates it. BurgerConfigBuilder
 * gathers values either through its setters or by copying every getter of an existing
 * AnalyticsConfig, which is what toBuilder does. autoBuild then checks 21 required properties and
 * reports all the missing ones in a single IllegalStateException. If none are missing, it unboxes
 * the values and calls the constructor. equals and hashCode walk the same fields in the same
 * order, so two configs built from equal values compare equal and hash alike. Lists pass by
 * reference through the builder, the constructor and the getters, and none of these copies them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.analytics.sender.proto.SkyringIdentity;
import com.avast.android.burger.ABNTest;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Fields are final, each read by the getter of its name. getMaxRecords and getSessionTimeoutMillis
 * read queueCapacity and configVersion a second time.
 */
public final class BurgerConfig extends AnalyticsConfig {
    /**
     * Optional: autoBuild never checks it, so it may be null, and equals, hashCode and toString
     * all handle null.
     */
    public final String uuid;
    /**
     * Required: setProfileId and autoBuild both reject null, and equals and hashCode call methods
     * on it without a null check.
     */
    public final String profileId;
    public final String guid;
    public final int productCode;
    public final String productVersion;
    public final int buildVariant;
    public final int variant;
    /**
     * Optional and without a builder setter, so it is filled only when a builder copies an
     * existing AnalyticsConfig.
     */
    public final String backendEnvironment;
    public final String vpnName;
    public final int productEventTypePrefix;
    public final String partnerId;
    public final String burgerBackendUrl;
    public final int envelopeCapacity;
    public final int queueCapacity;
    public final long sendingInterval;
    /**
     * Raw list of topic filter strings, required and non-null. getTopicFilterRules hands out this
     * same instance, so changing the list after building also changes what equals and hashCode
     * see.
     */
    public final List topicFilterRules;
    /**
     * Raw list of ABNTest entries, required. It is kept by reference like topicFilterRules and
     * compared element by element in order.
     */
    public final List abnTests;
    public final long heartBeatInterval;
    public final long configVersion;
    public final boolean configVersionReporting;
    public final int logLevel;
    public final long openUIInterval;
    public final String walletKey;
    public final String containerId;
    /**
     * Optional and without a builder setter, so it reaches a new builder only through the copy
     * constructor.
     */
    public final String machineId;
    public final boolean clientTelemetry;
    public final String ip;
    public final boolean silentMode;
    /**
     * Required. equals compares it with OkHttpClient.equals and hashCode uses its hashCode, so
     * both results depend on that class's own definitions.
     */
    public final OkHttpClient okHttpClient;
    public final String license;
    public final SkyringIdentity skyringIdentity;
    public final String appsFlyerId;

    /**
     * Stores each argument unchanged and performs no checks. autoBuild is the path that guarantees
     * the required references are non-null, and equals and hashCode rely on that.
     */
    public BurgerConfig(String uuid, String profileId, String guid, int productCode, String productVersion, int buildVariant, int variant, String backendEnvironment,
                        String vpnName, int productEventTypePrefix, String partnerId, String burgerBackendUrl, int envelopeCapacity, int queueCapacity, long sendingInterval, List topicFilterRules, List abnTests, long heartBeatInterval, long configVersion,
                        boolean configVersionReporting, int logLevel, long openUIInterval, String walletKey, String containerId, String machineId, boolean clientTelemetry, EventMarker userContextProvider,
                        String ip, boolean silentMode, OkHttpClient okHttpClient, String license, SkyringIdentity skyringIdentity, String appsFlyerId) {
        this.uuid = uuid;
        this.profileId = profileId;
        this.guid = guid;
        this.productCode = productCode;
        this.productVersion = productVersion;
        this.buildVariant = buildVariant;
        this.variant = variant;
        this.backendEnvironment = backendEnvironment;
        this.vpnName = vpnName;
        this.productEventTypePrefix = productEventTypePrefix;
        this.partnerId = partnerId;
        this.burgerBackendUrl = burgerBackendUrl;
        this.envelopeCapacity = envelopeCapacity;
        this.queueCapacity = queueCapacity;
        this.sendingInterval = sendingInterval;
        this.topicFilterRules = topicFilterRules;
        this.abnTests = abnTests;
        this.heartBeatInterval = heartBeatInterval;
        this.configVersion = configVersion;
        this.configVersionReporting = configVersionReporting;
        this.logLevel = logLevel;
        this.openUIInterval = openUIInterval;
        this.walletKey = walletKey;
        this.containerId = containerId;
        this.machineId = machineId;
        this.clientTelemetry = clientTelemetry;
        this.ip = ip;
        this.silentMode = silentMode;
        this.okHttpClient = okHttpClient;
        this.license = license;
        this.skyringIdentity = skyringIdentity;
        this.appsFlyerId = appsFlyerId;
    }

    @Override
    public final String getUuid() {
        return this.uuid;
    }

    @Override
    public final int getVariant() {
        return this.variant;
    }

    @Override
    public final String getVpnName() {
        return this.vpnName;
    }

    @Override
    public final String getWalletKey() {
        return this.walletKey;
    }

    @Override
    public final boolean isClientTelemetry() {
        return this.clientTelemetry;
    }

    @Override
    public final boolean isConfigVersionReporting() {
        return this.configVersionReporting;
    }

    @Override
    public final boolean isSilentMode() {
        return this.silentMode;
    }

    /**
     * Seeds a new builder with this config's values, so editing the builder and building again
     * leaves this instance as it was, though both share the same list objects.
     */
    @Override
    public final Builder toBuilder() {
        return new BurgerConfigBuilder(this);
    }

    @Override
    public final List<ABNTest> getAbnTests() {
        return this.abnTests;
    }

    @Override
    public final String getAppsFlyerId() {
        return this.appsFlyerId;
    }

    @Override
    public final String getBackendEnvironment() {
        return this.backendEnvironment;
    }

    @Override
    public final int getBuildVariant() {
        return this.buildVariant;
    }

    @Override
    public final String getBurgerBackendUrl() {
        return this.burgerBackendUrl;
    }

    @Override
    public final long getConfigVersion() {
        return this.configVersion;
    }

    @Override
    public final String getContainerId() {
        return this.containerId;
    }

    @Override
    public final int getEnvelopeCapacity() {
        return this.envelopeCapacity;
    }

    /**
     * Mixes the fields in declaration order, each step being h = (h * 1000003) ^ fieldHash, which
     * is the same order equals checks them. Null optional references add 0, booleans add 1231 or
     * 1237, and longs are folded to an int as v ^ (v >>> 32). Int overflow simply wraps.
     */
    @Override
    public final int hashCode() {
        int appsFlyerHash = 0;
        // Starts from uuid and the required profileId, guid and productVersion, which throw
        // NullPointerException if a config was made with them null through the constructor
        // directly.
        int hash = ((((((((((this.uuid == null ? 0 : this.uuid.hashCode()) ^ 1000003) * 1000003) ^ this.profileId.hashCode()) * 1000003) ^ this.guid.hashCode()) * 1000003) ^ this.productCode) * 1000003) ^ this.productVersion.hashCode()) * 1000003;
        hash = (((hash ^ this.buildVariant) * 1000003) ^ this.variant) * 1000003;
        int backendHash = this.backendEnvironment == null ? 0 : this.backendEnvironment.hashCode();
        hash = ((backendHash ^ hash) * 1000003) ^ (this.vpnName == null ? 0 : this.vpnName.hashCode());
        hash = ((hash * 1000003) ^ this.productEventTypePrefix) * 1000003;
        hash ^= this.partnerId == null ? 0 : this.partnerId.hashCode();
        hash = (hash * 1000003) ^ this.burgerBackendUrl.hashCode();
        hash = ((((hash * 1000003) ^ this.envelopeCapacity) * 1000003) ^ this.queueCapacity) * 1000003;
        // Folding example: a sendingInterval of 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000,
        // whose low 32 bits are 0, so this step adds 0 before the multiply.
        hash = (hash ^ (int) (this.sendingInterval ^ (this.sendingInterval >>> 32))) * 1000003;
        // List.hashCode depends on element order and content, which matches the order-sensitive
        // List.equals used in equals.
        hash = (this.topicFilterRules.hashCode() ^ hash) * 1000003;
        hash = (this.abnTests.hashCode() ^ hash) * 1000003;
        hash = ((int) (this.heartBeatInterval ^ (this.heartBeatInterval >>> 32)) ^ hash) * 1000003;
        hash = ((int) (this.configVersion ^ (this.configVersion >>> 32)) ^ hash) * 1000003;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        hash = ((hash ^ (this.configVersionReporting ? 1231 : 1237)) * 1000003) ^ this.logLevel;
        hash = (hash * 1000003) ^ ((int) (this.openUIInterval ^ (this.openUIInterval >>> 32)));
        hash = (hash * 1000003) ^ (this.walletKey == null ? 0 : this.walletKey.hashCode());
        hash = (hash * 1000003) ^ (this.containerId == null ? 0 : this.containerId.hashCode());
        hash = (hash * 1000003) ^ (this.machineId == null ? 0 : this.machineId.hashCode());
        hash = (hash * 1000003) ^ (this.clientTelemetry ? 1231 : 1237);
        // the user context provider is always null and contributes 0
        hash = (hash * 1000003 * 1000003) ^ (this.ip == null ? 0 : this.ip.hashCode());
        hash = (hash * 1000003) ^ (this.silentMode ? 1231 : 1237);
        hash = (hash * 1000003) ^ this.okHttpClient.hashCode();
        hash = (hash * 1000003) ^ (this.license == null ? 0 : this.license.hashCode());
        hash = (hash * 1000003) ^ (this.skyringIdentity == null ? 0 : this.skyringIdentity.hashCode());
        // The final multiply makes room for appsFlyerId, which is mixed in below as 0 when it is
        // null.
        hash = hash * 1000003;
        if (this.appsFlyerId != null) {
            appsFlyerHash = this.appsFlyerId.hashCode();
        }
        return hash ^ appsFlyerHash;
    }

    /**
     * Accepts any AnalyticsConfig, not just this class, and compares each field with the other's
     * getter of the same name. Optional fields match when both are
     * null. Required fields call equals directly, so they must be non-null on this side. Lists
     * compare in order through List.equals.
     */
    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        // The same instance is equal without any field being read.
        if (other == this) {
            return true;
        }
        // Anything that is not an AnalyticsConfig, null included, skips every check and returns
        // false.
        if (other instanceof AnalyticsConfig) {
            AnalyticsConfig burgerConfig = (AnalyticsConfig) other;
            // Optional reference: it matches when both sides are null, or when this side's equals
            // agrees.
            if (this.uuid == null ? burgerConfig.getUuid() == null : this.uuid.equals(burgerConfig.getUuid())) {
                // Required references are compared without a null check on this side, and
                // primitives must match exactly.
                if (this.profileId.equals(burgerConfig.getProfileId()) &&
                        this.guid.equals(burgerConfig.getGuid()) &&
                        this.productCode == burgerConfig.getProductCode() &&
                        this.productVersion.equals(burgerConfig.getProductVersion()) &&
                        this.buildVariant == burgerConfig.getBuildVariant() &&
                        this.variant == burgerConfig.getVariant()) {
                    if (this.backendEnvironment == null ? burgerConfig.getBackendEnvironment() == null : this.backendEnvironment.equals(burgerConfig.getBackendEnvironment())) {
                        if (this.vpnName == null ? burgerConfig.getVpnName() == null : this.vpnName.equals(burgerConfig.getVpnName())) {
                            if (this.productEventTypePrefix == burgerConfig.getProductEventTypePrefix()) {
                                if (this.partnerId == null ? burgerConfig.getPartnerId() == null : this.partnerId.equals(burgerConfig.getPartnerId())) {
                                    // The long intervals and the version are compared with ==, so
                                    // a difference of 1 already fails. Both lists must hold equal
                                    // elements in the same order.
                                    if (this.burgerBackendUrl.equals(burgerConfig.getBurgerBackendUrl()) &&
                                            this.envelopeCapacity == burgerConfig.getEnvelopeCapacity() &&
                                            this.queueCapacity == burgerConfig.getQueueCapacity() &&
                                            this.sendingInterval == burgerConfig.getSendingInterval() &&
                                            this.topicFilterRules.equals(burgerConfig.getTopicFilterRules()) &&
                                            this.abnTests.equals(burgerConfig.getAbnTests()) &&
                                            this.heartBeatInterval == burgerConfig.getHeartBeatInterval() &&
                                            this.configVersion == burgerConfig.getConfigVersion() &&
                                            this.configVersionReporting == burgerConfig.isConfigVersionReporting() &&
                                            this.logLevel == burgerConfig.getLogLevel() &&
                                            this.openUIInterval == burgerConfig.getOpenUIInterval()) {
                                        if (this.walletKey == null ? burgerConfig.getWalletKey() == null : this.walletKey.equals(burgerConfig.getWalletKey())) {
                                            if (this.containerId == null ? burgerConfig.getContainerId() == null : this.containerId.equals(burgerConfig.getContainerId())) {
                                                if (this.machineId == null ? burgerConfig.getMachineId() == null : this.machineId.equals(burgerConfig.getMachineId())) {
                                                    if (this.clientTelemetry == burgerConfig.isClientTelemetry()) {
                                                        burgerConfig.getDeviceInfo();
                                                        if (this.ip == null ? burgerConfig.getIp() == null : this.ip.equals(burgerConfig.getIp())) {
                                                            // okHttpClient is required, so this side's value is
                                                            // taken to be non-null here.
                                                            if (this.silentMode == burgerConfig.isSilentMode() && this.okHttpClient.equals(burgerConfig.getOkHttpClient())) {
                                                                if (this.license == null ? burgerConfig.getLicense() == null : this.license.equals(burgerConfig.getLicense())) {
                                                                    if (this.skyringIdentity == null ? burgerConfig.getSkyringIdentity() == null : this.skyringIdentity.equals(burgerConfig.getSkyringIdentity())) {
                                                                        if (this.appsFlyerId == null ? burgerConfig.getAppsFlyerId() == null : this.appsFlyerId.equals(burgerConfig.getAppsFlyerId())) {
                                                                            // Reached only when every preceding check has
                                                                            // matched.
                                                                            equal = true;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    @Override
    public final long getHeartBeatInterval() {
        return this.heartBeatInterval;
    }

    @Override
    public final String getIp() {
        return this.ip;
    }

    @Override
    public final String getLicense() {
        return this.license;
    }

    @Override
    public final int getLogLevel() {
        return this.logLevel;
    }

    @Override
    public final String getMachineId() {
        return this.machineId;
    }

    @Override
    public final String getGuid() {
        return this.guid;
    }

    /**
     * No field backs this value, so it is null for every instance and callers must handle null.
     */
    @Override
    public final EventMarker getDeviceInfo() {
        return null;
    }

    @Override
    public final OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    @Override
    public final long getOpenUIInterval() {
        return this.openUIInterval;
    }

    @Override
    public final String getPartnerId() {
        return this.partnerId;
    }

    @Override
    public final int getProductCode() {
        return this.productCode;
    }

    @Override
    public final int getProductEventTypePrefix() {
        return this.productEventTypePrefix;
    }

    @Override
    public final String getProductVersion() {
        return this.productVersion;
    }

    @Override
    public final String getProfileId() {
        return this.profileId;
    }

    /**
     * Reads the value setQueueCapacity stored, like getQueueCapacity.
     */
    @Override
    public final int getMaxRecords() {
        return this.queueCapacity;
    }

    /**
     * Reads the value setConfigVersion stored, like getConfigVersion.
     */
    @Override
    public final long getSessionTimeoutMillis() {
        return this.configVersion;
    }

    @Override
    public final int getQueueCapacity() {
        return this.queueCapacity;
    }

    @Override
    public final long getSendingInterval() {
        return this.sendingInterval;
    }

    @Override
    public final SkyringIdentity getSkyringIdentity() {
        return this.skyringIdentity;
    }

    /**
     * Returns the stored raw list as List<String> without checking element types, so the element
     * type rests on what the builder was given.
     */
    @Override
    public final List<String> getTopicFilterRules() {
        return this.topicFilterRules;
    }

    /**
     * Prints every stored field in declaration order, with userContextProvider always shown as
     * null. Values appear exactly as stored, with nothing masked.
     */
    @Override
    public final String toString() {
        return "BurgerConfig{uuid=" + this.uuid + ", profileId=" + this.profileId + ", guid=" + this.guid + ", productCode=" + this.productCode + ", productVersion=" + this.productVersion + ", buildVariant=" + this.buildVariant + ", variant=" + this.variant + ", backendEnvironment=" + this.backendEnvironment + ", vpnName=" + this.vpnName + ", productEventTypePrefix=" + this.productEventTypePrefix + ", partnerId=" + this.partnerId + ", burgerBackendUrl=" + this.burgerBackendUrl + ", envelopeCapacity=" + this.envelopeCapacity + ", queueCapacity=" + this.queueCapacity + ", sendingInterval=" + this.sendingInterval + ", topicFilterRules=" + this.topicFilterRules + ", ABNTests=" + this.abnTests + ", heartBeatInterval=" + this.heartBeatInterval + ", configVersion=" + this.configVersion + ", configVersionReporting=" + this.configVersionReporting + ", logLevel=" + this.logLevel + ", openUIInterval=" + this.openUIInterval + ", walletKey=" + this.walletKey + ", containerId=" + this.containerId + ", machineId=" + this.machineId + ", clientTelemetry=" + this.clientTelemetry + ", userContextProvider=" + null + ", ip=" + this.ip + ", silentMode=" + this.silentMode + ", okHttpClient=" + this.okHttpClient + ", license=" + this.license + ", skyringIdentity=" + this.skyringIdentity + ", appsFlyerId=" + this.appsFlyerId + "}";
    }

    /**
     * Boxed fields let autoBuild tell an unset primitive (null) from a value set to zero.
     */
    public static final class BurgerConfigBuilder extends Builder {
        /**
         * The fields are public, so code can assign them directly and skip the setters' null
         * checks. autoBuild still rejects a required property left null.
         */
        public String uuid;
        public String profileId;
        public String guid;
        public Integer productCode;
        public String productVersion;
        public Integer buildVariant;
        public Integer variant;
        public String backendEnvironment;
        public String vpnName;
        public Integer productEventTypePrefix;
        public String partnerId;
        public String burgerBackendUrl;
        public Integer envelopeCapacity;
        public Integer queueCapacity;
        public Long sendingInterval;
        public List topicFilterRules;
        public List abnTests;
        public Long heartBeatInterval;
        public Long configVersion;
        public Boolean configVersionReporting;
        public Integer logLevel;
        public Long openUIInterval;
        public String walletKey;
        public String containerId;
        public String machineId;
        public Boolean clientTelemetry;
        public String ip;
        public Boolean silentMode;
        public OkHttpClient okHttpClient;
        public String license;
        public SkyringIdentity skyringIdentity;
        public String appsFlyerId;

        /**
         * Copies every value through its getter, so autoBuild on an unchanged copy of
         * a complete config yields an equal config. Primitives are autoboxed here and so always
         * count as set. backendEnvironment and machineId have no setter and can only arrive this
         * way.
         */
        public BurgerConfigBuilder(AnalyticsConfig analyticsConfig) {
            // Each getter result is stored as returned, list instances included, so the builder
            // and the source config share those lists.
            this.uuid = analyticsConfig.getUuid();
            this.profileId = analyticsConfig.getProfileId();
            this.guid = analyticsConfig.getGuid();
            this.productCode = analyticsConfig.getProductCode();
            this.productVersion = analyticsConfig.getProductVersion();
            this.buildVariant = analyticsConfig.getBuildVariant();
            this.variant = analyticsConfig.getVariant();
            this.backendEnvironment = analyticsConfig.getBackendEnvironment();
            this.vpnName = analyticsConfig.getVpnName();
            this.productEventTypePrefix = analyticsConfig.getProductEventTypePrefix();
            this.partnerId = analyticsConfig.getPartnerId();
            this.burgerBackendUrl = analyticsConfig.getBurgerBackendUrl();
            this.envelopeCapacity = analyticsConfig.getEnvelopeCapacity();
            this.queueCapacity = analyticsConfig.getQueueCapacity();
            this.sendingInterval = analyticsConfig.getSendingInterval();
            this.topicFilterRules = analyticsConfig.getTopicFilterRules();
            this.abnTests = analyticsConfig.getAbnTests();
            this.heartBeatInterval = analyticsConfig.getHeartBeatInterval();
            this.configVersion = analyticsConfig.getConfigVersion();
            this.configVersionReporting = analyticsConfig.isConfigVersionReporting();
            this.logLevel = analyticsConfig.getLogLevel();
            this.openUIInterval = analyticsConfig.getOpenUIInterval();
            this.walletKey = analyticsConfig.getWalletKey();
            this.containerId = analyticsConfig.getContainerId();
            this.machineId = analyticsConfig.getMachineId();
            this.clientTelemetry = analyticsConfig.isClientTelemetry();
            analyticsConfig.getDeviceInfo();
            this.ip = analyticsConfig.getIp();
            this.silentMode = analyticsConfig.isSilentMode();
            this.okHttpClient = analyticsConfig.getOkHttpClient();
            this.license = analyticsConfig.getLicense();
            this.skyringIdentity = analyticsConfig.getSkyringIdentity();
            this.appsFlyerId = analyticsConfig.getAppsFlyerId();
        }

        /**
         * Starts with every field null, so autoBuild fails until all 21 required properties are
         * set.
         */
        public BurgerConfigBuilder() {
        }

        @Override
        public final Builder setSkyringIdentity(SkyringIdentity skyringIdentity) {
            // Optional, so null is accepted and clears any value copied from another config.
            this.skyringIdentity = skyringIdentity;
            return this;
        }

        @Override
        public final Builder setTopicFilterRules(List<String> topicFilterRules) {
            // Throws at once on null rather than waiting for autoBuild, with a message that names
            // the property.
            if (topicFilterRules == null) {
                throw new NullPointerException("Null topicFilterRules");
            }
            this.topicFilterRules = topicFilterRules;
            return this;
        }

        @Override
        public final Builder setUuid(String uuid) {
            // Accepts null, since uuid is optional.
            this.uuid = uuid;
            return this;
        }

        @Override
        public final Builder setVariant(int variant) {
            // Autoboxing the int marks variant as set even when it is 0.
            this.variant = variant;
            return this;
        }

        @Override
        public final Builder setVpnName(String vpnName) {
            this.vpnName = vpnName;
            return this;
        }

        @Override
        public final Builder setWalletKey(String walletKey) {
            this.walletKey = walletKey;
            return this;
        }

        /**
         * Appends the name of each unset required property to one message, in this fixed order.
         * For example, a builder missing only guid and okHttpClient throws IllegalStateException
         * with "Missing required properties: guid okHttpClient". The eleven optional references
         * are not checked and may be passed on as null.
         */
        @Override
        public final AnalyticsConfig autoBuild() {
            // An empty string means nothing is missing, and each name is added with a leading
            // space.
            String missing = "";
            if (this.profileId == null) {
                missing = missing + " profileId";
            }
            if (this.guid == null) {
                missing = missing + " guid";
            }
            if (this.productCode == null) {
                missing = missing + " productCode";
            }
            if (this.productVersion == null) {
                missing = missing + " productVersion";
            }
            if (this.buildVariant == null) {
                missing = missing + " buildVariant";
            }
            if (this.variant == null) {
                missing = missing + " variant";
            }
            if (this.productEventTypePrefix == null) {
                missing = missing + " productEventTypePrefix";
            }
            if (this.burgerBackendUrl == null) {
                missing = missing + " burgerBackendUrl";
            }
            if (this.envelopeCapacity == null) {
                missing = missing + " envelopeCapacity";
            }
            if (this.queueCapacity == null) {
                missing = missing + " queueCapacity";
            }
            if (this.sendingInterval == null) {
                missing = missing + " sendingInterval";
            }
            if (this.topicFilterRules == null) {
                missing = missing + " topicFilterRules";
            }
            if (this.abnTests == null) {
                // Reported as ABNTests, the same spelling setAbnTests uses in its message.
                missing = missing + " ABNTests";
            }
            if (this.heartBeatInterval == null) {
                missing = missing + " heartBeatInterval";
            }
            if (this.configVersion == null) {
                missing = missing + " configVersion";
            }
            if (this.configVersionReporting == null) {
                missing = missing + " configVersionReporting";
            }
            if (this.logLevel == null) {
                missing = missing + " logLevel";
            }
            if (this.openUIInterval == null) {
                missing = missing + " openUIInterval";
            }
            if (this.clientTelemetry == null) {
                missing = missing + " clientTelemetry";
            }
            if (this.silentMode == null) {
                missing = missing + " silentMode";
            }
            if (this.okHttpClient == null) {
                missing = missing + " okHttpClient";
            }
            if (missing.isEmpty()) {
                // Unboxing cannot fail here because every boxed value was checked above, and null
                // is passed for the user context provider.
                return new BurgerConfig(this.uuid, this.profileId, this.guid, this.productCode.intValue(), this.productVersion, this.buildVariant.intValue(), this.variant.intValue(), this.backendEnvironment, this.vpnName, this.productEventTypePrefix.intValue(), this.partnerId, this.burgerBackendUrl, this.envelopeCapacity.intValue(), this.queueCapacity.intValue(), this.sendingInterval.longValue(), this.topicFilterRules, this.abnTests, this.heartBeatInterval.longValue(), this.configVersion.longValue(), this.configVersionReporting.booleanValue(), this.logLevel.intValue(), this.openUIInterval.longValue(), this.walletKey, this.containerId, this.machineId, this.clientTelemetry.booleanValue(), null, this.ip, this.silentMode.booleanValue(), this.okHttpClient, this.license, this.skyringIdentity, this.appsFlyerId);
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        @Override
        public final Builder setAbnTests(List<ABNTest> abnTests) {
            // The required list is refused here when null, under the same ABNTests name that
            // autoBuild reports.
            if (abnTests == null) {
                throw new NullPointerException("Null ABNTests");
            }
            this.abnTests = abnTests;
            return this;
        }

        @Override
        public final Builder setAppsFlyerId(String appsFlyerId) {
            this.appsFlyerId = appsFlyerId;
            return this;
        }

        @Override
        public final Builder setBuildVariant(int buildVariant) {
            this.buildVariant = buildVariant;
            return this;
        }

        @Override
        public final Builder setBurgerBackendUrl(String burgerBackendUrl) {
            // Required, and rejecting null here keeps the later equals and hashCode calls on it
            // from failing.
            if (burgerBackendUrl == null) {
                throw new NullPointerException("Null burgerBackendUrl");
            }
            this.burgerBackendUrl = burgerBackendUrl;
            return this;
        }

        @Override
        public final Builder setClientTelemetry(boolean clientTelemetry) {
            // Boolean.valueOf marks the flag as set for autoBuild even when it is false.
            this.clientTelemetry = Boolean.valueOf(clientTelemetry);
            return this;
        }

        @Override
        public final Builder setConfigVersion(long configVersion) {
            // Stored boxed so that a version of 0 still counts as set.
            this.configVersion = Long.valueOf(configVersion);
            return this;
        }

        @Override
        public final Builder setConfigVersionReporting(boolean configVersionReporting) {
            this.configVersionReporting = Boolean.valueOf(configVersionReporting);
            return this;
        }

        @Override
        public final Builder setContainerId(String containerId) {
            // Optional, so null is accepted.
            this.containerId = containerId;
            return this;
        }

        @Override
        public final Builder setEnvelopeCapacity(int envelopeCapacity) {
            this.envelopeCapacity = Integer.valueOf(envelopeCapacity);
            return this;
        }

        @Override
        public final Builder setGuid(String guid) {
            if (guid == null) {
                throw new NullPointerException("Null guid");
            }
            this.guid = guid;
            return this;
        }

        @Override
        public final Builder setHeartBeatInterval(long heartBeatInterval) {
            this.heartBeatInterval = Long.valueOf(heartBeatInterval);
            return this;
        }

        @Override
        public final Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        @Override
        public final Builder setLicense(String license) {
            this.license = license;
            return this;
        }

        @Override
        public final Builder setLogLevel(int logLevel) {
            this.logLevel = Integer.valueOf(logLevel);
            return this;
        }

        @Override
        public final Builder setOkHttpClient(OkHttpClient httpClient2) {
            // Required, so null is refused immediately under the same property name autoBuild
            // would report.
            if (httpClient2 == null) {
                throw new NullPointerException("Null okHttpClient");
            }
            this.okHttpClient = httpClient2;
            return this;
        }

        @Override
        public final Builder setOpenUIInterval(long openUIInterval) {
            this.openUIInterval = Long.valueOf(openUIInterval);
            return this;
        }

        @Override
        public final Builder setPartnerId(String partnerId) {
            // Optional and null is accepted, in which case equals matches it only against another
            // null partnerId.
            this.partnerId = partnerId;
            return this;
        }

        @Override
        public final Builder setProductCode(int productCode) {
            this.productCode = Integer.valueOf(productCode);
            return this;
        }

        @Override
        public final Builder setProductEventTypePrefix(int productEventTypePrefix) {
            this.productEventTypePrefix = Integer.valueOf(productEventTypePrefix);
            return this;
        }

        @Override
        public final Builder setProductVersion(String productVersion) {
            if (productVersion == null) {
                throw new NullPointerException("Null productVersion");
            }
            this.productVersion = productVersion;
            return this;
        }

        @Override
        public final Builder setProfileId(String profileId) {
            if (profileId == null) {
                throw new NullPointerException("Null profileId");
            }
            this.profileId = profileId;
            return this;
        }

        @Override
        public final Builder setQueueCapacity(int queueCapacity) {
            // Stored boxed so that a capacity of 0 still counts as set.
            this.queueCapacity = Integer.valueOf(queueCapacity);
            return this;
        }

        @Override
        public final Builder setSendingInterval(long sendingInterval) {
            this.sendingInterval = Long.valueOf(sendingInterval);
            return this;
        }

        @Override
        public final Builder setSilentMode(boolean silentMode) {
            // Boolean.valueOf marks silentMode as set even when it is false.
            this.silentMode = Boolean.valueOf(silentMode);
            return this;
        }
    }
}
