/*
 * Holds validated protection settings. Builder collects an API key, a GUID, a brand, two switches
 * and an int array of flags. build() checks the three strings and then copies every field into a
 * ProtectionConfig with final fields. The strings start empty and both switches start true, so
 * build() fails unless the key, GUID and brand are all set.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.UUID;

import kotlin.text.Regex;

public final class ProtectionConfig {

    public final String apiKey;

    public final String guid;

    public final String productBrand;

    public final boolean reportEnabled;

    public final boolean cloudEnabled;

    public final int[] flags;

    public final String getApiKey() {
        return apiKey;
    }

    public final int[] getFlags() {
        return flags;
    }

    public final String getGuid() {
        return guid;
    }

    public final String getProductBrand() {
        return productBrand;
    }

    /**
     * Copies each builder value as it is at this moment. flags is the builder's own array
     * reference, so later writes into that array show through here.
     */
    public ProtectionConfig(Builder builder) {
        this.apiKey = builder.getApiKey();
        this.guid = builder.getGuid();
        this.productBrand = builder.getProductBrand();
        this.reportEnabled = builder.isReportEnabled();
        this.cloudEnabled = builder.isCloudEnabled();
        this.flags = builder.getFlags();
    }

    /**
     * The marker is ignored; build() passes null to reach this delegating constructor.
     */
    public ProtectionConfig(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    public static final class Builder {

        public String apiKey = "";

        public String guid = "";

        public String productBrand = "";

        public boolean reportEnabled = true;

        public boolean cloudEnabled = true;

        /**
         * Left null unless setFlags is called; build() does not check it.
         */
        public int[] flags;

        public final String getApiKey() {
            return apiKey;
        }

        public final boolean isCloudEnabled() {
            return cloudEnabled;
        }

        public final int[] getFlags() {
            return flags;
        }

        public final String getGuid() {
            return guid;
        }

        public final String getProductBrand() {
            return productBrand;
        }

        public final boolean isReportEnabled() {
            return reportEnabled;
        }

        public final Builder setApiKey(String apiKey) {
            // The three string setters reject null at once via Kotlin's parameter check. The
            // booleans and flags accept any value.
            Intrinsics.checkNotNullParameter(apiKey, "apiKey");
            this.apiKey = apiKey;
            return this;
        }

        public final Builder setCloudEnabled(boolean cloudEnabled) {
            this.cloudEnabled = cloudEnabled;
            return this;
        }

        public final Builder setFlags(int[] flags) {
            this.flags = flags;
            return this;
        }

        public final Builder setGuid(String guid) {
            Intrinsics.checkNotNullParameter(guid, "guid");
            this.guid = guid;
            return this;
        }

        public final Builder setProductBrand(String productBrand) {
            Intrinsics.checkNotNullParameter(productBrand, "productBrand");
            this.productBrand = productBrand;
            return this;
        }

        public final Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        /**
         * Checks run in the order GUID, API key, brand, so only the first failure is reported. The
         * GUID must parse as a UUID; a null GUID also lands in the catch. The key must be exactly
         * 40 lowercase hex characters, so a 40-character key containing one uppercase A fails. The
         * brand must be non-empty.
         */
        public final ProtectionConfig build() {
            try {
                UUID.fromString(guid);
            } catch (Exception e) {
                throw new IllegalArgumentException("GUID null or in invalid format", e);
            }

            String compileOnly = apiKey;

            if (!(new Regex("[0-9a-f]{40}").matches(compileOnly))){
                throw new IllegalArgumentException("API key null or invalid format".toString());
            }

            if (!(productBrand.length() > 0)){
                throw new IllegalArgumentException("Failed requirement.".toString());
            }

            return new ProtectionConfig(this, null);
        }
    }
}
