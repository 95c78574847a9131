/*
 * Holds scan request and engine settings as public mutable fields, with defaults set in the field
 * initializers, and a fluent Builder that fills one instance setter by setter. A config is made
 * with newBuilder, or copied with toBuilder, which routes every field of the source through the
 * Builder's setters into a fresh instance. The getters cover only the request fields; the engine
 * fields are read directly. Because build hands back the builder's own instance, the builder and
 * the built config keep sharing one object.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public class RequestConfig {
    public String clientId;
    public String appId;
    public String serverUrl = null;
    public String token;
    public String cachePath = null;
    /**
     * Five request flags start true (useCache, useDelta, verifySignature, keepOld,
     * notifyProgress); every other boolean defaults to false, so a bare newBuilder().build()
     * already has these five switched on.
     */
    public boolean useCache = true;
    public boolean useDelta = true;
    public boolean forceFull = false;
    public boolean skipRetry = false;
    public boolean verifySignature = true;
    public boolean strictMode = false;
    public boolean keepOld = true;
    public boolean notifyProgress = true;
    /**
     * Null means no list; getExcludedIds returns a clone of this array, so callers of the getter
     * cannot change the stored ids.
     */
    public int[] excludedIds = null;

    public boolean debug = false;
    public boolean offline = false;
    public boolean legacyMode = false;

    /**
     * Engine options that the SDK registers the scan engine with (see AvSdkEngine.buildConfig).
     */
    public boolean resultEnabled;
    public boolean optionEnabled;
    public boolean groupEnabled;
    public boolean heurEnabled;
    /**
     * Unlike excludedIds this has no cloning getter, and the copy constructor passes the same
     * array reference to the new config, so both configs share one array.
     */
    public int[] allowedIds;
    public boolean iqEnabled;
    public boolean jobEnabled;
    public String cloudScanUrl;
    public boolean scanEnabled;
    public boolean forceEnabled;
    public boolean communityIqEnabled;
    /**
     * These engine strings start null and have no getters; the copy constructor reads them
     * straight from the fields.
     */
    public String apiKey;
    public String guid;
    public String productBrand;
    public String userAgent;


    /**
     * Each setter writes straight into the one config created with the builder and returns the
     * builder for chaining; no value is validated.
     */
    public static class Builder {
        /**
         * Created once per builder, so both constructors start from a fresh instance and
         * field-initializer defaults apply before any setter runs.
         */
        public final RequestConfig config = new RequestConfig();

        public Builder() {
        }


        /**
         * Returns the same instance on every call rather than a copy, so setters called after
         * build still change a config already handed out, and two builds from one builder yield
         * one object.
         */
        public RequestConfig build() {
            return config;
        }

        public Builder setResultEnabled(boolean resultEnabled) {
            config.resultEnabled = resultEnabled;
            return this;
        }

        public Builder setOptionEnabled(boolean optionEnabled) {
            config.optionEnabled = optionEnabled;
            return this;
        }

        public Builder setGroupEnabled(boolean groupEnabled) {
            config.groupEnabled = groupEnabled;
            return this;
        }

        public Builder setHeurEnabled(boolean heurEnabled) {
            config.heurEnabled = heurEnabled;
            return this;
        }

        public Builder setAllowedIds(int[] allowedIds) {
            config.allowedIds = allowedIds;
            return this;
        }

        public Builder setIqEnabled(boolean iqEnabled) {
            config.iqEnabled = iqEnabled;
            return this;
        }

        public Builder setJobEnabled(boolean jobEnabled) {
            config.jobEnabled = jobEnabled;
            return this;
        }

        public Builder setCloudScanUrl(String cloudScanUrl) {
            config.cloudScanUrl = cloudScanUrl;
            return this;
        }

        public Builder setScanEnabled(boolean scanEnabled) {
            config.scanEnabled = scanEnabled;
            return this;
        }

        public Builder setForceEnabled(boolean forceEnabled) {
            config.forceEnabled = forceEnabled;
            return this;
        }

        public Builder setCommunityIqEnabled(boolean communityIqEnabled) {
            config.communityIqEnabled = communityIqEnabled;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            config.apiKey = apiKey;
            return this;
        }

        public Builder setGuid(String guid) {
            config.guid = guid;
            return this;
        }

        public Builder setProductBrand(String productBrand) {
            config.productBrand = productBrand;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            config.userAgent = userAgent;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }


        public Builder setClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }


        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setExcludedIds(int[] excludedIds) {
            config.excludedIds = excludedIds;
            return this;
        }

        public Builder setForceFull(boolean force) {
            config.forceFull = force;
            return this;
        }

        public Builder setKeepOld(boolean keepOld) {
            config.keepOld = keepOld;
            return this;
        }

        public Builder setLegacyMode(boolean legacyMode) {
            config.legacyMode = legacyMode;
            return this;
        }

        public Builder setNotifyProgress(boolean notify) {
            config.notifyProgress = notify;
            return this;
        }

        public Builder setOffline(boolean offline) {
            config.offline = offline;
            return this;
        }

        public Builder setServerUrl(String url) {
            config.serverUrl = url;
            return this;
        }

        public Builder setSkipRetry(boolean skip) {
            config.skipRetry = skip;
            return this;
        }

        public Builder setStrictMode(boolean strict) {
            config.strictMode = strict;
            return this;
        }


        public Builder setToken(String newToken) {
            config.token = newToken;
            return this;
        }

        public Builder setUseCache(boolean use) {
            config.useCache = use;
            return this;
        }

        public Builder setUseDelta(boolean useDelta) {
            config.useDelta = useDelta;
            return this;
        }


        public Builder setVerifySignature(boolean verifySignature) {
            config.verifySignature = verifySignature;
            return this;
        }

        /**
         * The parameter shadows the field of the same name only inside this constructor; the
         * setters still write to this builder's fresh config. All 32 fields of RequestConfig are
         * copied, excludedIds through its cloning getter so the copy gets its own array,
         * allowedIds by reference. A field added to RequestConfig must be added here too, or
         * copies fall back to its default.
         */
        public Builder(RequestConfig config) {
            setServerUrl(config.getServerUrl());
            setCachePath(config.getCachePath());
            setUseCache(config.isUseCache());
            setUseDelta(config.isUseDelta());
            setForceFull(config.isForceFull());
            setSkipRetry(config.isSkipRetry());
            setVerifySignature(config.isVerifySignature());

            setOffline(config.isOffline());
            setLegacyMode(config.isLegacyMode());
            setStrictMode(config.isStrictMode());
            setKeepOld(config.isKeepOld());
            setNotifyProgress(config.isNotifyProgress());
            setExcludedIds(config.getExcludedIds());
            setToken(config.getToken());
            setClientId(config.getClientId());
            setAppId(config.getAppId());
            setApiKey(config.apiKey);
            setGuid(config.guid);
            setProductBrand(config.productBrand);
            setUserAgent(config.userAgent);
            setResultEnabled(config.resultEnabled);
            setOptionEnabled(config.optionEnabled);
            setGroupEnabled(config.groupEnabled);
            setHeurEnabled(config.heurEnabled);
            setAllowedIds(config.allowedIds);
            setIqEnabled(config.iqEnabled);
            setJobEnabled(config.jobEnabled);
            setCloudScanUrl(config.cloudScanUrl);
            setScanEnabled(config.scanEnabled);
            setForceEnabled(config.forceEnabled);
            setCommunityIqEnabled(config.communityIqEnabled);

            setDebug(config.isDebug());
        }

    }

    /**
     * Rejects null up front with IllegalArgumentException; otherwise the copy constructor would
     * fail on its first getter call with a NullPointerException.
     */
    public static Builder toBuilder(RequestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("Config must not be null");
        }
        return new Builder(config);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns a new clone on each call, or null when unset, so changing the result leaves the
     * config unchanged.
     */
    public int[] getExcludedIds() {
        return excludedIds == null ? null : excludedIds.clone();
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getToken() {
        return token;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNotifyProgress() {
        return notifyProgress;
    }

    public boolean isForceFull() {
        return forceFull;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isKeepOld() {
        return keepOld;
    }

    public boolean isSkipRetry() {
        return skipRetry;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isUseDelta() {
        return useDelta;
    }

    public boolean isVerifySignature() {
        return verifySignature;
    }
}
