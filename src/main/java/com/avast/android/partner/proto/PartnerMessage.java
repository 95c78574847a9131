/*
 * Defines an immutable proto2 message with fifty-nine optional fields tagged 1 to 59, a mutable
 * Builder, and the ProtoAdapter that turns a message into bytes and back. Callers fill a Builder
 * through chained setters or its public fields and call build(), which passes the builder to the
 * constructor. Decoding runs the other way: the adapter reads tags into a fresh Builder and then
 * builds the message, while newBuilder turns a message back into a Builder for edits. Tags the
 * decoder does not know travel with the message as unknown fields, are written back after the
 * known fields, and are included in equals and hashCode. Adding a field means changing the field
 * list, constructor, newBuilder, equals, hashCode, Builder, encodedSize, encode and decode
 * together.
 */
package com.avast.android.partner.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.Syntax;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * The parameters a partner app sends with each remote config (Shepherd) request.
 */
public final class PartnerMessage extends Message<PartnerMessage, PartnerMessage.Builder> {

    /**
     * The one adapter every instance passes to the Message base class in its constructor, so the
     * base class's encoding and the redact step run through PartnerMessageAdapter. It is a static
     * final field set during class initialization, so it exists before the first instance is
     * built.
     */
    public static final ProtoAdapter<PartnerMessage> ADAPTER = new PartnerMessageAdapter();

    /**
     * Written and read as an int64 under tag 1. The Builder's setter for it is
     * setExternallyCountedUserInfo3, so a search for the field name alone will not find that
     * setter.
     */
    public final Long int64Field1;
    /**
     * This field and the next six (tags 2 through 8) are Long values carried as int64 varints.
     * Even the ones whose names read like on/off switches go out as integers, not protobuf bools,
     * and a negative value takes ten value bytes after its key.
     */
    public final Long licenseType;
    public final Long deviceType;
    public final Long researchEnabled;
    public final Long onlineContentEnabled;
    public final Long analyticsEnabled;
    public final Long thirdPartyOfferEnabled;
    public final Long connectionCountThirtyDays;
    /**
     * String fields are written as UTF-8 with a length prefix, so their wire size follows the
     * encoded byte count, not the char count; a single 'é' counts as two bytes.
     */
    public final String alphaLicenseType;
    public final String appsFlyerId;
    /**
     * A repeated int32 under tag 11, encoded with asRepeated, so each element gets its own key.
     * For example, [3, 5] takes four bytes: a one-byte key (11 << 3 = 88) and a one-byte value for
     * each element.
     */
    public final List<Integer> campaignsVersion;
    public final String containerId;
    public final String versionName;
    public final Long versionCode;
    /**
     * Tags 15 and 16 are both int64, but they fall on either side of the one-byte key limit, as
     * the setters below show.
     */
    public final Long simInfoFirst;
    public final Long simInfoSecond;
    public final String vpsVersion;
    public final String avApiKey;
    public final String avSdkVersion;
    public final String feedApiKey;
    public final String hnsApiKey;
    public final String hnsSdkVersion;
    public final String awfApiKey;
    public final String atApiKey;
    public final String urliApiKey;
    public final String urliSdkVersion;
    public final String slSdkVersion;
    public final String simOperatorName;
    public final String profileId;
    public final String installationGuid;
    public final String advertisingId;
    /**
     * One of only two protobuf bools in the message, the other being eulaAccepted under tag 54. It
     * holds a Boolean rather than the Long used by the flag-like fields above.
     */
    public final Boolean advertisingIdTrackingLimited;
    public final String androidVersion;
    /**
     * Typed Long and written as int64 under tag 34, even though its name suggests a small integer.
     */
    public final Long sdkInt;
    public final String brand;
    public final String buildId;
    public final String manufacturer;
    public final String model;
    public final String partnerId;
    public final String referrer;
    public final String uuid;
    public final String machineId;
    public final String packageName;
    public final String country;
    public final Long networkType;
    /**
     * Written as int64 under tag 46. A value of 1,000,000 needs three varint bytes (it is below
     * 2^21) plus a two-byte key, because tag numbers from 16 up need two key bytes.
     */
    public final Long lastUpdateTime;
    public final String sessionId;
    public final String installerId;
    public final Long licenseSubscriptionLength;
    public final Long licenseExpirationDays;
    /**
     * Tag 51, string, stored as given with no check of its contents.
     */
    public final String os;
    public final Long installAgeDays;
    public final Long firstInstallTime;
    public final Boolean eulaAccepted;
    /**
     * Tags 55 to 58 are repeated strings and tag 59 is a repeated int32. Decode appends one
     * element each time the tag appears, so the order of elements in these lists is the order the
     * tags had in the input.
     */
    public final List<String> tags;
    public final List<String> activeFeatures;
    public final List<String> otherAppsActiveFeatures;
    public final List<String> usedSdks;
    public final List<Integer> applicationVersions;

    /**
     * Takes the builder's current state. super(ADAPTER, unknownFields) stores the unknown-field
     * bytes that encode writes back and that equals and hashCode compare. The constructor is
     * public, but build() is the usual way in because it supplies buildUnknownFields().
     */
    public PartnerMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.int64Field1 = builder.int64Field1;
        this.licenseType = builder.licenseType;
        this.deviceType = builder.deviceType;
        this.researchEnabled = builder.researchEnabled;
        this.onlineContentEnabled = builder.onlineContentEnabled;
        this.analyticsEnabled = builder.analyticsEnabled;
        this.thirdPartyOfferEnabled = builder.thirdPartyOfferEnabled;
        this.connectionCountThirtyDays = builder.connectionCountThirtyDays;
        this.alphaLicenseType = builder.alphaLicenseType;
        this.appsFlyerId = builder.appsFlyerId;
        // List fields go through Internal.immutableCopyOf, which also receives the field name. The
        // Long, String and Boolean fields hold immutable types and are assigned directly.
        this.campaignsVersion = Internal.immutableCopyOf("campaignsVersion", builder.campaignsVersion);
        this.containerId = builder.containerId;
        this.versionName = builder.versionName;
        this.versionCode = builder.versionCode;
        this.simInfoFirst = builder.simInfoFirst;
        this.simInfoSecond = builder.simInfoSecond;
        this.vpsVersion = builder.vpsVersion;
        this.avApiKey = builder.avApiKey;
        this.avSdkVersion = builder.avSdkVersion;
        this.feedApiKey = builder.feedApiKey;
        this.hnsApiKey = builder.hnsApiKey;
        this.hnsSdkVersion = builder.hnsSdkVersion;
        this.awfApiKey = builder.awfApiKey;
        this.atApiKey = builder.atApiKey;
        this.urliApiKey = builder.urliApiKey;
        this.urliSdkVersion = builder.urliSdkVersion;
        this.slSdkVersion = builder.slSdkVersion;
        this.simOperatorName = builder.simOperatorName;
        this.profileId = builder.profileId;
        this.installationGuid = builder.installationGuid;
        this.advertisingId = builder.advertisingId;
        this.advertisingIdTrackingLimited = builder.advertisingIdTrackingLimited;
        this.androidVersion = builder.androidVersion;
        this.sdkInt = builder.sdkInt;
        this.brand = builder.brand;
        this.buildId = builder.buildId;
        this.manufacturer = builder.manufacturer;
        this.model = builder.model;
        this.partnerId = builder.partnerId;
        this.referrer = builder.referrer;
        this.uuid = builder.uuid;
        this.machineId = builder.machineId;
        this.packageName = builder.packageName;
        this.country = builder.country;
        this.networkType = builder.networkType;
        this.lastUpdateTime = builder.lastUpdateTime;
        this.sessionId = builder.sessionId;
        this.installerId = builder.installerId;
        this.licenseSubscriptionLength = builder.licenseSubscriptionLength;
        this.licenseExpirationDays = builder.licenseExpirationDays;
        this.os = builder.os;
        this.installAgeDays = builder.installAgeDays;
        this.firstInstallTime = builder.firstInstallTime;
        this.eulaAccepted = builder.eulaAccepted;
        // Each assignment reads its own builder field, so the order of these list assignments has
        // no effect on the result.
        this.tags = Internal.immutableCopyOf("tags", builder.tags);
        this.activeFeatures = Internal.immutableCopyOf("activeFeatures", builder.activeFeatures);
        this.otherAppsActiveFeatures = Internal.immutableCopyOf("otherAppsActiveFeatures", builder.otherAppsActiveFeatures);
        this.usedSdks = Internal.immutableCopyOf("usedSdks", builder.usedSdks);
        this.applicationVersions = Internal.immutableCopyOf("applicationVersions", builder.applicationVersions);
    }

    /**
     * Creates a Builder with this message's values, the reverse of the constructor. redact, and
     * any caller that wants a modified copy, start here; the message itself is left unchanged.
     */
    @Override
    public Builder newBuilder() {
        // The new builder starts with its own empty lists, which the Internal.copyOf calls below
        // replace.
        Builder builder = new Builder();
        builder.int64Field1 = this.int64Field1;
        builder.licenseType = this.licenseType;
        builder.deviceType = this.deviceType;
        builder.researchEnabled = this.researchEnabled;
        builder.onlineContentEnabled = this.onlineContentEnabled;
        builder.analyticsEnabled = this.analyticsEnabled;
        builder.thirdPartyOfferEnabled = this.thirdPartyOfferEnabled;
        builder.connectionCountThirtyDays = this.connectionCountThirtyDays;
        builder.alphaLicenseType = this.alphaLicenseType;
        builder.appsFlyerId = this.appsFlyerId;
        // Lists pass through Internal.copyOf instead of direct assignment. Keep this in step with
        // the matching Internal.immutableCopyOf call in the constructor when adding a list field.
        builder.campaignsVersion = Internal.copyOf(this.campaignsVersion);
        builder.containerId = this.containerId;
        builder.versionName = this.versionName;
        builder.versionCode = this.versionCode;
        builder.simInfoFirst = this.simInfoFirst;
        builder.simInfoSecond = this.simInfoSecond;
        builder.vpsVersion = this.vpsVersion;
        builder.avApiKey = this.avApiKey;
        builder.avSdkVersion = this.avSdkVersion;
        builder.feedApiKey = this.feedApiKey;
        builder.hnsApiKey = this.hnsApiKey;
        builder.hnsSdkVersion = this.hnsSdkVersion;
        builder.awfApiKey = this.awfApiKey;
        builder.atApiKey = this.atApiKey;
        builder.urliApiKey = this.urliApiKey;
        builder.urliSdkVersion = this.urliSdkVersion;
        builder.slSdkVersion = this.slSdkVersion;
        builder.simOperatorName = this.simOperatorName;
        builder.profileId = this.profileId;
        builder.installationGuid = this.installationGuid;
        builder.advertisingId = this.advertisingId;
        builder.advertisingIdTrackingLimited = this.advertisingIdTrackingLimited;
        builder.androidVersion = this.androidVersion;
        builder.sdkInt = this.sdkInt;
        builder.brand = this.brand;
        builder.buildId = this.buildId;
        builder.manufacturer = this.manufacturer;
        builder.model = this.model;
        builder.partnerId = this.partnerId;
        builder.referrer = this.referrer;
        builder.uuid = this.uuid;
        builder.machineId = this.machineId;
        builder.packageName = this.packageName;
        builder.country = this.country;
        builder.networkType = this.networkType;
        builder.lastUpdateTime = this.lastUpdateTime;
        builder.sessionId = this.sessionId;
        builder.installerId = this.installerId;
        builder.licenseSubscriptionLength = this.licenseSubscriptionLength;
        builder.licenseExpirationDays = this.licenseExpirationDays;
        builder.os = this.os;
        builder.installAgeDays = this.installAgeDays;
        builder.firstInstallTime = this.firstInstallTime;
        builder.eulaAccepted = this.eulaAccepted;
        builder.tags = Internal.copyOf(this.tags);
        builder.activeFeatures = Internal.copyOf(this.activeFeatures);
        builder.otherAppsActiveFeatures = Internal.copyOf(this.otherAppsActiveFeatures);
        builder.usedSdks = Internal.copyOf(this.usedSdks);
        builder.applicationVersions = Internal.copyOf(this.applicationVersions);
        // Carries the unknown fields across, so tags this class does not know survive a
        // newBuilder().build() round trip; redact clears them right after this call.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two messages are equal only when their unknown-field bytes match and each of the fifty-nine
     * fields matches under Objects.equals. Objects.equals treats two nulls as equal and compares
     * lists element by element in order, so [3, 5] and [5, 3] are not equal.
     */
    @Override
    public boolean equals(Object other) {
        // The identity check skips the long chain of comparisons when an object is compared with
        // itself.
        if (other == this) return true;
        // instanceof also rejects null, and because the class is final, no subclass can make
        // equals asymmetric.
        if (!(other instanceof PartnerMessage)) return false;
        PartnerMessage o = (PartnerMessage) other;
        // Unknown fields are compared first. Two messages with identical known fields are still
        // unequal if one was decoded with an extra tag such as 60 and the other was not.
        return unknownFields().equals(o.unknownFields())
            && java.util.Objects.equals(int64Field1, o.int64Field1)
            && java.util.Objects.equals(licenseType, o.licenseType)
            && java.util.Objects.equals(deviceType, o.deviceType)
            && java.util.Objects.equals(researchEnabled, o.researchEnabled)
            && java.util.Objects.equals(onlineContentEnabled, o.onlineContentEnabled)
            && java.util.Objects.equals(analyticsEnabled, o.analyticsEnabled)
            && java.util.Objects.equals(thirdPartyOfferEnabled, o.thirdPartyOfferEnabled)
            && java.util.Objects.equals(connectionCountThirtyDays, o.connectionCountThirtyDays)
            && java.util.Objects.equals(alphaLicenseType, o.alphaLicenseType)
            && java.util.Objects.equals(appsFlyerId, o.appsFlyerId)
            && java.util.Objects.equals(campaignsVersion, o.campaignsVersion)
            && java.util.Objects.equals(containerId, o.containerId)
            && java.util.Objects.equals(versionName, o.versionName)
            && java.util.Objects.equals(versionCode, o.versionCode)
            && java.util.Objects.equals(simInfoFirst, o.simInfoFirst)
            && java.util.Objects.equals(simInfoSecond, o.simInfoSecond)
            && java.util.Objects.equals(vpsVersion, o.vpsVersion)
            && java.util.Objects.equals(avApiKey, o.avApiKey)
            && java.util.Objects.equals(avSdkVersion, o.avSdkVersion)
            && java.util.Objects.equals(feedApiKey, o.feedApiKey)
            && java.util.Objects.equals(hnsApiKey, o.hnsApiKey)
            && java.util.Objects.equals(hnsSdkVersion, o.hnsSdkVersion)
            && java.util.Objects.equals(awfApiKey, o.awfApiKey)
            && java.util.Objects.equals(atApiKey, o.atApiKey)
            && java.util.Objects.equals(urliApiKey, o.urliApiKey)
            && java.util.Objects.equals(urliSdkVersion, o.urliSdkVersion)
            && java.util.Objects.equals(slSdkVersion, o.slSdkVersion)
            && java.util.Objects.equals(simOperatorName, o.simOperatorName)
            && java.util.Objects.equals(profileId, o.profileId)
            && java.util.Objects.equals(installationGuid, o.installationGuid)
            && java.util.Objects.equals(advertisingId, o.advertisingId)
            && java.util.Objects.equals(advertisingIdTrackingLimited, o.advertisingIdTrackingLimited)
            && java.util.Objects.equals(androidVersion, o.androidVersion)
            && java.util.Objects.equals(sdkInt, o.sdkInt)
            && java.util.Objects.equals(brand, o.brand)
            && java.util.Objects.equals(buildId, o.buildId)
            && java.util.Objects.equals(manufacturer, o.manufacturer)
            && java.util.Objects.equals(model, o.model)
            && java.util.Objects.equals(partnerId, o.partnerId)
            && java.util.Objects.equals(referrer, o.referrer)
            && java.util.Objects.equals(uuid, o.uuid)
            && java.util.Objects.equals(machineId, o.machineId)
            && java.util.Objects.equals(packageName, o.packageName)
            && java.util.Objects.equals(country, o.country)
            && java.util.Objects.equals(networkType, o.networkType)
            && java.util.Objects.equals(lastUpdateTime, o.lastUpdateTime)
            && java.util.Objects.equals(sessionId, o.sessionId)
            && java.util.Objects.equals(installerId, o.installerId)
            && java.util.Objects.equals(licenseSubscriptionLength, o.licenseSubscriptionLength)
            && java.util.Objects.equals(licenseExpirationDays, o.licenseExpirationDays)
            && java.util.Objects.equals(os, o.os)
            && java.util.Objects.equals(installAgeDays, o.installAgeDays)
            && java.util.Objects.equals(firstInstallTime, o.firstInstallTime)
            && java.util.Objects.equals(eulaAccepted, o.eulaAccepted)
            && java.util.Objects.equals(tags, o.tags)
            && java.util.Objects.equals(activeFeatures, o.activeFeatures)
            && java.util.Objects.equals(otherAppsActiveFeatures, o.otherAppsActiveFeatures)
            && java.util.Objects.equals(usedSdks, o.usedSdks)
            && java.util.Objects.equals(applicationVersions, o.applicationVersions)
            ;
    }

    /**
     * Caches the hash in the inherited hashCode field and treats 0 as not yet computed. Because
     * every field is final, the cached value stays valid, and two threads that compute it at the
     * same time both store the same number.
     */
    @Override
    public int hashCode() {
        // If the computed hash is itself 0, the cache never fills, so the value is recomputed on
        // every call, always with the same result.
        int result = super.hashCode;
        if (result == 0) {
            // Starts from the unknown-field hash and then folds in each field in declaration order
            // as result * 37 + fieldHash. A null field adds 0 but still shifts the total through
            // the multiplication.
            result = unknownFields().hashCode();
            // Example: if result were 5 and int64Field1 were 2L, whose hashCode is 2, the result
            // would become 5 * 37 + 2 = 187. Int overflow wraps silently, which only scrambles the
            // value further.
            result = result * 37 + (int64Field1 != null ? int64Field1.hashCode() : 0);
            result = result * 37 + (licenseType != null ? licenseType.hashCode() : 0);
            result = result * 37 + (deviceType != null ? deviceType.hashCode() : 0);
            result = result * 37 + (researchEnabled != null ? researchEnabled.hashCode() : 0);
            result = result * 37 + (onlineContentEnabled != null ? onlineContentEnabled.hashCode() : 0);
            result = result * 37 + (analyticsEnabled != null ? analyticsEnabled.hashCode() : 0);
            result = result * 37 + (thirdPartyOfferEnabled != null ? thirdPartyOfferEnabled.hashCode() : 0);
            result = result * 37 + (connectionCountThirtyDays != null ? connectionCountThirtyDays.hashCode() : 0);
            result = result * 37 + (alphaLicenseType != null ? alphaLicenseType.hashCode() : 0);
            result = result * 37 + (appsFlyerId != null ? appsFlyerId.hashCode() : 0);
            result = result * 37 + (campaignsVersion != null ? campaignsVersion.hashCode() : 0);
            result = result * 37 + (containerId != null ? containerId.hashCode() : 0);
            result = result * 37 + (versionName != null ? versionName.hashCode() : 0);
            result = result * 37 + (versionCode != null ? versionCode.hashCode() : 0);
            result = result * 37 + (simInfoFirst != null ? simInfoFirst.hashCode() : 0);
            result = result * 37 + (simInfoSecond != null ? simInfoSecond.hashCode() : 0);
            result = result * 37 + (vpsVersion != null ? vpsVersion.hashCode() : 0);
            result = result * 37 + (avApiKey != null ? avApiKey.hashCode() : 0);
            result = result * 37 + (avSdkVersion != null ? avSdkVersion.hashCode() : 0);
            result = result * 37 + (feedApiKey != null ? feedApiKey.hashCode() : 0);
            result = result * 37 + (hnsApiKey != null ? hnsApiKey.hashCode() : 0);
            result = result * 37 + (hnsSdkVersion != null ? hnsSdkVersion.hashCode() : 0);
            result = result * 37 + (awfApiKey != null ? awfApiKey.hashCode() : 0);
            result = result * 37 + (atApiKey != null ? atApiKey.hashCode() : 0);
            result = result * 37 + (urliApiKey != null ? urliApiKey.hashCode() : 0);
            result = result * 37 + (urliSdkVersion != null ? urliSdkVersion.hashCode() : 0);
            result = result * 37 + (slSdkVersion != null ? slSdkVersion.hashCode() : 0);
            result = result * 37 + (simOperatorName != null ? simOperatorName.hashCode() : 0);
            result = result * 37 + (profileId != null ? profileId.hashCode() : 0);
            result = result * 37 + (installationGuid != null ? installationGuid.hashCode() : 0);
            result = result * 37 + (advertisingId != null ? advertisingId.hashCode() : 0);
            result = result * 37 + (advertisingIdTrackingLimited != null ? advertisingIdTrackingLimited.hashCode() : 0);
            result = result * 37 + (androidVersion != null ? androidVersion.hashCode() : 0);
            result = result * 37 + (sdkInt != null ? sdkInt.hashCode() : 0);
            result = result * 37 + (brand != null ? brand.hashCode() : 0);
            result = result * 37 + (buildId != null ? buildId.hashCode() : 0);
            result = result * 37 + (manufacturer != null ? manufacturer.hashCode() : 0);
            result = result * 37 + (model != null ? model.hashCode() : 0);
            result = result * 37 + (partnerId != null ? partnerId.hashCode() : 0);
            result = result * 37 + (referrer != null ? referrer.hashCode() : 0);
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            result = result * 37 + (machineId != null ? machineId.hashCode() : 0);
            result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
            result = result * 37 + (country != null ? country.hashCode() : 0);
            result = result * 37 + (networkType != null ? networkType.hashCode() : 0);
            result = result * 37 + (lastUpdateTime != null ? lastUpdateTime.hashCode() : 0);
            result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
            result = result * 37 + (installerId != null ? installerId.hashCode() : 0);
            result = result * 37 + (licenseSubscriptionLength != null ? licenseSubscriptionLength.hashCode() : 0);
            result = result * 37 + (licenseExpirationDays != null ? licenseExpirationDays.hashCode() : 0);
            result = result * 37 + (os != null ? os.hashCode() : 0);
            result = result * 37 + (installAgeDays != null ? installAgeDays.hashCode() : 0);
            result = result * 37 + (firstInstallTime != null ? firstInstallTime.hashCode() : 0);
            result = result * 37 + (eulaAccepted != null ? eulaAccepted.hashCode() : 0);
            result = result * 37 + (tags != null ? tags.hashCode() : 0);
            result = result * 37 + (activeFeatures != null ? activeFeatures.hashCode() : 0);
            result = result * 37 + (otherAppsActiveFeatures != null ? otherAppsActiveFeatures.hashCode() : 0);
            result = result * 37 + (usedSdks != null ? usedSdks.hashCode() : 0);
            result = result * 37 + (applicationVersions != null ? applicationVersions.hashCode() : 0);
            // Stored only after every field has been folded into the local variable, so the cache
            // never holds a partial sum.
            super.hashCode = result;
        }
        return result;
    }

    /**
     * The mutable counterpart of the message. It has public fields and setters that return this
     * for chaining, and no value is validated. build() can be called more than once, and each call
     * makes a new message from the builder's current state.
     */
    public static final class Builder extends Message.Builder<PartnerMessage, Builder> {
        public Long int64Field1;
        public Long licenseType;
        public Long deviceType;
        public Long researchEnabled;
        public Long onlineContentEnabled;
        public Long analyticsEnabled;
        public Long thirdPartyOfferEnabled;
        public Long connectionCountThirtyDays;
        public String alphaLicenseType;
        public String appsFlyerId;
        /**
         * Starts as an empty ArrayList, as the other five list fields do, so decode can call add
         * for each tag 11 without a null check. setCampaignsVersion replaces this list object
         * outright.
         */
        public List<Integer> campaignsVersion = new ArrayList<>();
        public String containerId;
        public String versionName;
        public Long versionCode;
        public Long simInfoFirst;
        public Long simInfoSecond;
        public String vpsVersion;
        public String avApiKey;
        public String avSdkVersion;
        public String feedApiKey;
        public String hnsApiKey;
        public String hnsSdkVersion;
        public String awfApiKey;
        public String atApiKey;
        public String urliApiKey;
        public String urliSdkVersion;
        public String slSdkVersion;
        public String simOperatorName;
        public String profileId;
        public String installationGuid;
        public String advertisingId;
        public Boolean advertisingIdTrackingLimited;
        public String androidVersion;
        public Long sdkInt;
        public String brand;
        public String buildId;
        public String manufacturer;
        public String model;
        public String partnerId;
        public String referrer;
        public String uuid;
        public String machineId;
        public String packageName;
        public String country;
        public Long networkType;
        public Long lastUpdateTime;
        public String sessionId;
        public String installerId;
        public Long licenseSubscriptionLength;
        public Long licenseExpirationDays;
        public String os;
        public Long installAgeDays;
        public Long firstInstallTime;
        public Boolean eulaAccepted;
        public List<String> tags = new ArrayList<>();
        public List<String> activeFeatures = new ArrayList<>();
        public List<String> otherAppsActiveFeatures = new ArrayList<>();
        public List<String> usedSdks = new ArrayList<>();
        public List<Integer> applicationVersions = new ArrayList<>();

        /**
         * Sets int64Field1, written under tag 1, although the method's name differs from the
         * field's.
         */
        public Builder setExternallyCountedUserInfo3(Long int64Field1) {
            this.int64Field1 = int64Field1;
            return this;
        }

        /**
         * Tag 2, int64. Like the other setters, it stores whatever it receives, null included.
         */
        public Builder setLicenseType(Long licenseType) {
            this.licenseType = licenseType;
            return this;
        }

        public Builder setDeviceType(Long deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Takes a Long rather than a Boolean and is written as int64 under tag 4. A value of 1L
         * therefore encodes in two bytes: one key byte ((4 << 3) | 0 = 32) and one value byte.
         */
        public Builder setResearchEnabled(Long researchEnabled) {
            this.researchEnabled = researchEnabled;
            return this;
        }

        public Builder setOnlineContentEnabled(Long onlineContentEnabled) {
            this.onlineContentEnabled = onlineContentEnabled;
            return this;
        }

        public Builder setAnalyticsEnabled(Long analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }

        public Builder setThirdPartyOfferEnabled(Long thirdPartyOfferEnabled) {
            this.thirdPartyOfferEnabled = thirdPartyOfferEnabled;
            return this;
        }

        /**
         * Tag 8, int64. Tags 1 to 15 have one-byte keys, so each of these fields costs one byte
         * less than those numbered 16 and up.
         */
        public Builder setConnectionCountThirtyDays(Long connectionCountThirtyDays) {
            this.connectionCountThirtyDays = connectionCountThirtyDays;
            return this;
        }

        public Builder setAlphaLicenseType(String alphaLicenseType) {
            this.alphaLicenseType = alphaLicenseType;
            return this;
        }

        /**
         * Tag 10, string with a length prefix: "abc" takes 1 key byte, 1 length byte and 3 data
         * bytes, 5 in all.
         */
        public Builder setAppsFlyerId(String appsFlyerId) {
            this.appsFlyerId = appsFlyerId;
            return this;
        }

        /**
         * The list passed in becomes the builder's field itself, so changes the caller makes to it
         * before build() appear in the built message.
         */
        public Builder setCampaignsVersion(List<Integer> campaignsVersion) {
            this.campaignsVersion = campaignsVersion;
            return this;
        }

        public Builder setContainerId(String containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * Tag 14, int64, kept separate from the string versionName under tag 13.
         */
        public Builder setVersionCode(Long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Tag 15: its key is one byte, because 15 << 3 = 120, which is below 128.
         */
        public Builder setSimInfoFirst(Long simInfoFirst) {
            this.simInfoFirst = simInfoFirst;
            return this;
        }

        /**
         * Tag 16: its key needs two varint bytes, because 16 << 3 = 128 reaches the one-byte
         * limit.
         */
        public Builder setSimInfoSecond(Long simInfoSecond) {
            this.simInfoSecond = simInfoSecond;
            return this;
        }

        public Builder setVpsVersion(String vpsVersion) {
            this.vpsVersion = vpsVersion;
            return this;
        }

        /**
         * Tag 18, string. This setter and the other string setters through tag 27 store the value
         * unchanged, with no format or length check.
         */
        public Builder setAvApiKey(String avApiKey) {
            this.avApiKey = avApiKey;
            return this;
        }

        public Builder setAvSdkVersion(String avSdkVersion) {
            this.avSdkVersion = avSdkVersion;
            return this;
        }

        public Builder setFeedApiKey(String feedApiKey) {
            this.feedApiKey = feedApiKey;
            return this;
        }

        public Builder setHnsApiKey(String hnsApiKey) {
            this.hnsApiKey = hnsApiKey;
            return this;
        }

        public Builder setHnsSdkVersion(String hnsSdkVersion) {
            this.hnsSdkVersion = hnsSdkVersion;
            return this;
        }

        public Builder setAwfApiKey(String awfApiKey) {
            this.awfApiKey = awfApiKey;
            return this;
        }

        public Builder setAtApiKey(String atApiKey) {
            this.atApiKey = atApiKey;
            return this;
        }

        public Builder setUrliApiKey(String urliApiKey) {
            this.urliApiKey = urliApiKey;
            return this;
        }

        public Builder setUrliSdkVersion(String urliSdkVersion) {
            this.urliSdkVersion = urliSdkVersion;
            return this;
        }

        public Builder setSlSdkVersion(String slSdkVersion) {
            this.slSdkVersion = slSdkVersion;
            return this;
        }

        public Builder setSimOperatorName(String simOperatorName) {
            this.simOperatorName = simOperatorName;
            return this;
        }

        public Builder setProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public Builder setInstallationGuid(String installationGuid) {
            this.installationGuid = installationGuid;
            return this;
        }

        /**
         * Tag 31, string, stored unchanged; the matching Boolean under tag 32 is set separately
         * through the next setter.
         */
        public Builder setAdvertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        /**
         * Tag 32, bool. true is written as a two-byte key (32 << 3 = 256) plus one value byte,
         * three bytes in all.
         */
        public Builder setAdvertisingIdTrackingLimited(Boolean advertisingIdTrackingLimited) {
            this.advertisingIdTrackingLimited = advertisingIdTrackingLimited;
            return this;
        }

        public Builder setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        /**
         * Tag 34, int64. Pass a long, for example setSdkInt(30L), because Java will not box an int
         * argument to Long.
         */
        public Builder setSdkInt(Long sdkInt) {
            this.sdkInt = sdkInt;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setMachineId(String machineId) {
            this.machineId = machineId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * Tag 45, int64, with a two-byte key, like every tag from 16 up.
         */
        public Builder setNetworkType(Long networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setLastUpdateTime(Long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setInstallerId(String installerId) {
            this.installerId = installerId;
            return this;
        }

        /**
         * Tag 49, int64. It sits next to licenseExpirationDays under tag 50, and the two are
         * independent values with no cross-check.
         */
        public Builder setLicenseSubscriptionLength(Long licenseSubscriptionLength) {
            this.licenseSubscriptionLength = licenseSubscriptionLength;
            return this;
        }

        public Builder setLicenseExpirationDays(Long licenseExpirationDays) {
            this.licenseExpirationDays = licenseExpirationDays;
            return this;
        }

        public Builder setOs(String os) {
            this.os = os;
            return this;
        }

        public Builder setInstallAgeDays(Long installAgeDays) {
            this.installAgeDays = installAgeDays;
            return this;
        }

        public Builder setFirstInstallTime(Long firstInstallTime) {
            this.firstInstallTime = firstInstallTime;
            return this;
        }

        /**
         * Tag 54, the message's second bool, encoded like tag 32 with a two-byte key.
         */
        public Builder setEulaAccepted(Boolean eulaAccepted) {
            this.eulaAccepted = eulaAccepted;
            return this;
        }

        /**
         * Tag 55, repeated string, with a key and a length prefix for each element. ["a", "bc"]
         * costs (2+1+1) + (2+1+2) = 9 bytes, since the key for tag 55 (440) takes two bytes.
         */
        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * Tag 56. Like the other list setters, it makes the caller's list object the builder's
         * field.
         */
        public Builder setActiveFeatures(List<String> activeFeatures) {
            this.activeFeatures = activeFeatures;
            return this;
        }

        public Builder setOtherAppsActiveFeatures(List<String> otherAppsActiveFeatures) {
            this.otherAppsActiveFeatures = otherAppsActiveFeatures;
            return this;
        }

        public Builder setUsedSdks(List<String> usedSdks) {
            this.usedSdks = usedSdks;
            return this;
        }

        /**
         * Tag 59, repeated int32 through asRepeated. Each element carries a two-byte key, and a
         * negative element is sign-extended to ten value bytes.
         */
        public Builder setApplicationVersions(List<Integer> applicationVersions) {
            this.applicationVersions = applicationVersions;
            return this;
        }

        /**
         * Passes buildUnknownFields(), so unknown fields collected by decode or carried over by
         * newBuilder reach the new message.
         */
        @Override
        public PartnerMessage build() {
            return new PartnerMessage(this, buildUnknownFields());
        }
    }

    /**
     * Declares Syntax.PROTO_2 and FieldEncoding.LENGTH_DELIMITED, the wire type used when this
     * message is itself a field of another message. The adapter keeps no state between calls, so
     * the single ADAPTER instance serves all messages.
     */
    private static final class PartnerMessageAdapter extends ProtoAdapter<PartnerMessage> {
        PartnerMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, PartnerMessage.class, null, Syntax.PROTO_2, null);
        }

        /**
         * Must add up exactly what encode writes, field by field, with the same tags and the same
         * adapters. Length prefixes built from this size frame the encoded bytes, so changing one
         * method without the other leaves the prefix and the actual output out of step.
         */
        @Override
        public int encodedSize(PartnerMessage value) {
            int size = 0;
            size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.int64Field1);
            // Each call adds a key and a value length for one field. For example, licenseType =
            // 300L under tag 2 adds one key byte and two varint bytes, 3 in all.
            size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.licenseType);
            size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.deviceType);
            size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.researchEnabled);
            size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.onlineContentEnabled);
            size += ProtoAdapter.INT64.encodedSizeWithTag(6, value.analyticsEnabled);
            size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.thirdPartyOfferEnabled);
            size += ProtoAdapter.INT64.encodedSizeWithTag(8, value.connectionCountThirtyDays);
            size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.alphaLicenseType);
            size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.appsFlyerId);
            // Repeated fields are sized element by element, each with its own key, matching what
            // asRepeated writes in encode.
            size += ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(11, value.campaignsVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.containerId);
            size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.versionName);
            size += ProtoAdapter.INT64.encodedSizeWithTag(14, value.versionCode);
            size += ProtoAdapter.INT64.encodedSizeWithTag(15, value.simInfoFirst);
            size += ProtoAdapter.INT64.encodedSizeWithTag(16, value.simInfoSecond);
            size += ProtoAdapter.STRING.encodedSizeWithTag(17, value.vpsVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(18, value.avApiKey);
            size += ProtoAdapter.STRING.encodedSizeWithTag(19, value.avSdkVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.feedApiKey);
            size += ProtoAdapter.STRING.encodedSizeWithTag(21, value.hnsApiKey);
            size += ProtoAdapter.STRING.encodedSizeWithTag(22, value.hnsSdkVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(23, value.awfApiKey);
            size += ProtoAdapter.STRING.encodedSizeWithTag(24, value.atApiKey);
            size += ProtoAdapter.STRING.encodedSizeWithTag(25, value.urliApiKey);
            size += ProtoAdapter.STRING.encodedSizeWithTag(26, value.urliSdkVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(27, value.slSdkVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(28, value.simOperatorName);
            size += ProtoAdapter.STRING.encodedSizeWithTag(29, value.profileId);
            size += ProtoAdapter.STRING.encodedSizeWithTag(30, value.installationGuid);
            size += ProtoAdapter.STRING.encodedSizeWithTag(31, value.advertisingId);
            size += ProtoAdapter.BOOL.encodedSizeWithTag(32, value.advertisingIdTrackingLimited);
            size += ProtoAdapter.STRING.encodedSizeWithTag(33, value.androidVersion);
            size += ProtoAdapter.INT64.encodedSizeWithTag(34, value.sdkInt);
            size += ProtoAdapter.STRING.encodedSizeWithTag(35, value.brand);
            size += ProtoAdapter.STRING.encodedSizeWithTag(36, value.buildId);
            size += ProtoAdapter.STRING.encodedSizeWithTag(37, value.manufacturer);
            size += ProtoAdapter.STRING.encodedSizeWithTag(38, value.model);
            size += ProtoAdapter.STRING.encodedSizeWithTag(39, value.partnerId);
            size += ProtoAdapter.STRING.encodedSizeWithTag(40, value.referrer);
            size += ProtoAdapter.STRING.encodedSizeWithTag(41, value.uuid);
            size += ProtoAdapter.STRING.encodedSizeWithTag(42, value.machineId);
            size += ProtoAdapter.STRING.encodedSizeWithTag(43, value.packageName);
            size += ProtoAdapter.STRING.encodedSizeWithTag(44, value.country);
            size += ProtoAdapter.INT64.encodedSizeWithTag(45, value.networkType);
            size += ProtoAdapter.INT64.encodedSizeWithTag(46, value.lastUpdateTime);
            size += ProtoAdapter.STRING.encodedSizeWithTag(47, value.sessionId);
            size += ProtoAdapter.STRING.encodedSizeWithTag(48, value.installerId);
            size += ProtoAdapter.INT64.encodedSizeWithTag(49, value.licenseSubscriptionLength);
            size += ProtoAdapter.INT64.encodedSizeWithTag(50, value.licenseExpirationDays);
            size += ProtoAdapter.STRING.encodedSizeWithTag(51, value.os);
            size += ProtoAdapter.INT64.encodedSizeWithTag(52, value.installAgeDays);
            size += ProtoAdapter.INT64.encodedSizeWithTag(53, value.firstInstallTime);
            size += ProtoAdapter.BOOL.encodedSizeWithTag(54, value.eulaAccepted);
            // Each string element adds two key bytes, since 55 << 3 = 440 needs two varint bytes,
            // plus its length prefix and UTF-8 bytes.
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(55, value.tags);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(56, value.activeFeatures);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(57, value.otherAppsActiveFeatures);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(58, value.usedSdks);
            size += ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(59, value.applicationVersions);
            // Unknown fields are counted by their raw byte size, because encode appends them as
            // raw bytes after field 59.
            return size + value.unknownFields().size();
        }

        /**
         * Writes the known fields in ascending tag order, 1 to 59, using the same adapter for each
         * tag as encodedSize, and then appends the unknown-field bytes unchanged.
         */
        @Override
        public void encode(ProtoWriter writer, PartnerMessage value) throws IOException {
            // Each write uses the same tag number as the matching case in decode; giving a field a
            // different tag here and there would let the value decode into another field or into
            // the unknown fields.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.int64Field1);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.licenseType);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.deviceType);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.researchEnabled);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.onlineContentEnabled);
            ProtoAdapter.INT64.encodeWithTag(writer, 6, value.analyticsEnabled);
            ProtoAdapter.INT64.encodeWithTag(writer, 7, value.thirdPartyOfferEnabled);
            ProtoAdapter.INT64.encodeWithTag(writer, 8, value.connectionCountThirtyDays);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.alphaLicenseType);
            ProtoAdapter.STRING.encodeWithTag(writer, 10, value.appsFlyerId);
            // The list is written one element at a time, each with its own key, which matches
            // decode's case 11 reading a single element per tag.
            ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 11, value.campaignsVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 12, value.containerId);
            ProtoAdapter.STRING.encodeWithTag(writer, 13, value.versionName);
            ProtoAdapter.INT64.encodeWithTag(writer, 14, value.versionCode);
            ProtoAdapter.INT64.encodeWithTag(writer, 15, value.simInfoFirst);
            ProtoAdapter.INT64.encodeWithTag(writer, 16, value.simInfoSecond);
            ProtoAdapter.STRING.encodeWithTag(writer, 17, value.vpsVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 18, value.avApiKey);
            ProtoAdapter.STRING.encodeWithTag(writer, 19, value.avSdkVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 20, value.feedApiKey);
            ProtoAdapter.STRING.encodeWithTag(writer, 21, value.hnsApiKey);
            ProtoAdapter.STRING.encodeWithTag(writer, 22, value.hnsSdkVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 23, value.awfApiKey);
            ProtoAdapter.STRING.encodeWithTag(writer, 24, value.atApiKey);
            ProtoAdapter.STRING.encodeWithTag(writer, 25, value.urliApiKey);
            ProtoAdapter.STRING.encodeWithTag(writer, 26, value.urliSdkVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 27, value.slSdkVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 28, value.simOperatorName);
            ProtoAdapter.STRING.encodeWithTag(writer, 29, value.profileId);
            ProtoAdapter.STRING.encodeWithTag(writer, 30, value.installationGuid);
            ProtoAdapter.STRING.encodeWithTag(writer, 31, value.advertisingId);
            ProtoAdapter.BOOL.encodeWithTag(writer, 32, value.advertisingIdTrackingLimited);
            ProtoAdapter.STRING.encodeWithTag(writer, 33, value.androidVersion);
            ProtoAdapter.INT64.encodeWithTag(writer, 34, value.sdkInt);
            ProtoAdapter.STRING.encodeWithTag(writer, 35, value.brand);
            ProtoAdapter.STRING.encodeWithTag(writer, 36, value.buildId);
            ProtoAdapter.STRING.encodeWithTag(writer, 37, value.manufacturer);
            ProtoAdapter.STRING.encodeWithTag(writer, 38, value.model);
            ProtoAdapter.STRING.encodeWithTag(writer, 39, value.partnerId);
            ProtoAdapter.STRING.encodeWithTag(writer, 40, value.referrer);
            ProtoAdapter.STRING.encodeWithTag(writer, 41, value.uuid);
            ProtoAdapter.STRING.encodeWithTag(writer, 42, value.machineId);
            ProtoAdapter.STRING.encodeWithTag(writer, 43, value.packageName);
            ProtoAdapter.STRING.encodeWithTag(writer, 44, value.country);
            ProtoAdapter.INT64.encodeWithTag(writer, 45, value.networkType);
            ProtoAdapter.INT64.encodeWithTag(writer, 46, value.lastUpdateTime);
            ProtoAdapter.STRING.encodeWithTag(writer, 47, value.sessionId);
            ProtoAdapter.STRING.encodeWithTag(writer, 48, value.installerId);
            ProtoAdapter.INT64.encodeWithTag(writer, 49, value.licenseSubscriptionLength);
            ProtoAdapter.INT64.encodeWithTag(writer, 50, value.licenseExpirationDays);
            ProtoAdapter.STRING.encodeWithTag(writer, 51, value.os);
            ProtoAdapter.INT64.encodeWithTag(writer, 52, value.installAgeDays);
            ProtoAdapter.INT64.encodeWithTag(writer, 53, value.firstInstallTime);
            ProtoAdapter.BOOL.encodeWithTag(writer, 54, value.eulaAccepted);
            // Tags 55 to 58 use STRING.asRepeated, so each string goes out as a separate tagged,
            // length-prefixed entry.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 55, value.tags);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 56, value.activeFeatures);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 57, value.otherAppsActiveFeatures);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 58, value.usedSdks);
            ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 59, value.applicationVersions);
            // Unknown fields go last. A tag that decode did not recognise is therefore re-encoded
            // after all the known tags, whatever its original position in the input.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Decodes one message. beginMessage returns a token, nextTag yields tags until -1 marks
         * the end, and endMessageAndGetUnknownFields, called with the same token, closes the
         * message and returns the fields it skipped.
         */
        @Override
        public PartnerMessage decode(ProtoReader reader) throws IOException {
            // A fresh Builder with empty lists, so list cases can append straight away.
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                // Scalar cases assign, so a tag seen twice keeps its last value: tag 2 read as 1
                // and then as 4 leaves licenseType at 4. List cases append, so tag 11 read as 3
                // and then as 5 gives campaignsVersion [3, 5].
                switch (tag) {
                    case 1: builder.int64Field1 = ProtoAdapter.INT64.decode(reader); break;
                    case 2: builder.licenseType = ProtoAdapter.INT64.decode(reader); break;
                    case 3: builder.deviceType = ProtoAdapter.INT64.decode(reader); break;
                    case 4: builder.researchEnabled = ProtoAdapter.INT64.decode(reader); break;
                    case 5: builder.onlineContentEnabled = ProtoAdapter.INT64.decode(reader); break;
                    case 6: builder.analyticsEnabled = ProtoAdapter.INT64.decode(reader); break;
                    case 7: builder.thirdPartyOfferEnabled = ProtoAdapter.INT64.decode(reader); break;
                    case 8: builder.connectionCountThirtyDays = ProtoAdapter.INT64.decode(reader); break;
                    case 9: builder.alphaLicenseType = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.appsFlyerId = ProtoAdapter.STRING.decode(reader); break;
                    case 11: builder.campaignsVersion.add(ProtoAdapter.INT32.decode(reader)); break;
                    case 12: builder.containerId = ProtoAdapter.STRING.decode(reader); break;
                    case 13: builder.versionName = ProtoAdapter.STRING.decode(reader); break;
                    case 14: builder.versionCode = ProtoAdapter.INT64.decode(reader); break;
                    case 15: builder.simInfoFirst = ProtoAdapter.INT64.decode(reader); break;
                    case 16: builder.simInfoSecond = ProtoAdapter.INT64.decode(reader); break;
                    case 17: builder.vpsVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 18: builder.avApiKey = ProtoAdapter.STRING.decode(reader); break;
                    case 19: builder.avSdkVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 20: builder.feedApiKey = ProtoAdapter.STRING.decode(reader); break;
                    case 21: builder.hnsApiKey = ProtoAdapter.STRING.decode(reader); break;
                    case 22: builder.hnsSdkVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 23: builder.awfApiKey = ProtoAdapter.STRING.decode(reader); break;
                    case 24: builder.atApiKey = ProtoAdapter.STRING.decode(reader); break;
                    case 25: builder.urliApiKey = ProtoAdapter.STRING.decode(reader); break;
                    case 26: builder.urliSdkVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 27: builder.slSdkVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 28: builder.simOperatorName = ProtoAdapter.STRING.decode(reader); break;
                    case 29: builder.profileId = ProtoAdapter.STRING.decode(reader); break;
                    case 30: builder.installationGuid = ProtoAdapter.STRING.decode(reader); break;
                    case 31: builder.advertisingId = ProtoAdapter.STRING.decode(reader); break;
                    case 32: builder.advertisingIdTrackingLimited = ProtoAdapter.BOOL.decode(reader); break;
                    case 33: builder.androidVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 34: builder.sdkInt = ProtoAdapter.INT64.decode(reader); break;
                    case 35: builder.brand = ProtoAdapter.STRING.decode(reader); break;
                    case 36: builder.buildId = ProtoAdapter.STRING.decode(reader); break;
                    case 37: builder.manufacturer = ProtoAdapter.STRING.decode(reader); break;
                    case 38: builder.model = ProtoAdapter.STRING.decode(reader); break;
                    case 39: builder.partnerId = ProtoAdapter.STRING.decode(reader); break;
                    case 40: builder.referrer = ProtoAdapter.STRING.decode(reader); break;
                    case 41: builder.uuid = ProtoAdapter.STRING.decode(reader); break;
                    case 42: builder.machineId = ProtoAdapter.STRING.decode(reader); break;
                    case 43: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 44: builder.country = ProtoAdapter.STRING.decode(reader); break;
                    case 45: builder.networkType = ProtoAdapter.INT64.decode(reader); break;
                    case 46: builder.lastUpdateTime = ProtoAdapter.INT64.decode(reader); break;
                    case 47: builder.sessionId = ProtoAdapter.STRING.decode(reader); break;
                    case 48: builder.installerId = ProtoAdapter.STRING.decode(reader); break;
                    case 49: builder.licenseSubscriptionLength = ProtoAdapter.INT64.decode(reader); break;
                    case 50: builder.licenseExpirationDays = ProtoAdapter.INT64.decode(reader); break;
                    case 51: builder.os = ProtoAdapter.STRING.decode(reader); break;
                    case 52: builder.installAgeDays = ProtoAdapter.INT64.decode(reader); break;
                    case 53: builder.firstInstallTime = ProtoAdapter.INT64.decode(reader); break;
                    case 54: builder.eulaAccepted = ProtoAdapter.BOOL.decode(reader); break;
                    case 55: builder.tags.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 56: builder.activeFeatures.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 57: builder.otherAppsActiveFeatures.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 58: builder.usedSdks.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 59: builder.applicationVersions.add(ProtoAdapter.INT32.decode(reader)); break;
                    default:
                        // Any tag outside 1 to 59 goes to readUnknownField, so that
                        // endMessageAndGetUnknownFields below can return it.
                        reader.readUnknownField(tag);
                }
            }
            // Must run after the loop, with the token from beginMessage. These bytes are what
            // encode later writes back after field 59.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            // Goes through the normal build path, so a decoded message is built by the same
            // constructor as one built by hand.
            return builder.build();
        }

        /**
         * Returns a copy with every known field kept as it was and the unknown fields cleared; no
         * named field is blanked here.
         */
        @Override
        public PartnerMessage redact(PartnerMessage value) {
            Builder builder = value.newBuilder();
            // Clearing after newBuilder removes the unknown fields that newBuilder had just copied
            // in.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
