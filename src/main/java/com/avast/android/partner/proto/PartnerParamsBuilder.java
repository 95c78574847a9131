/*
 * Collects identity, license, device and SDK parameters into a PartnerMessage. The constructor
 * reads a Shepherd2 params bundle, config storage and package data once into final fields, and may
 * start a background refresh of the static build info. createRequest then copies the set values
 * into a PartnerMessage.Builder through addDeviceParams, addPackageVersion and the per-app and
 * per-SDK helpers, and returns null when there is no profile id. All instances share the static
 * build fields, which updateBuildInfo and addDeviceParams only touch under sBuildInfoLock.
 */
package com.avast.android.partner.proto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.AdvertisingIdProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.AsyncBackgroundTask;
import com.avast.android.sdk.antivirus.partner.obfuscated.ErrorLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageTimeProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShepherdConfigStorage;
import com.avast.android.sdk.antivirus.partner.obfuscated.SimInfoReader;
import com.avast.android.sdk.antivirus.partner.obfuscated.GetpropUtils;
import com.avast.android.shepherd2.Shepherd2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PartnerParamsBuilder
{

    /**
     * Apps for which createRequest also adds the VPS version from the main params; built once in
     * the static block and unmodifiable.
     */
    public static final List<Shepherd2.App> sAntivirusApps;

    /**
     * Guards the five static build fields, so a request copies all of them from a single state
     * rather than from a half-finished updateBuildInfo.
     */
    public static final Object sBuildInfoLock = new Object();

    public static String sBuildId;

    public static String sBuildBrand;

    public static String sBuildManufacturer;

    public static String sBuildModel;

    /**
     * True only when none of the Build ID, brand, manufacturer or model reads "unknown", ignoring
     * case; while false, the constructor schedules a refresh from system properties, and the
     * background task sets it true afterwards.
     */
    public static boolean sBuildInfoValid;

    public static int sSdkInt;

    public static final List<Shepherd2.App> sMobileSecurityApps;

    /**
     * Held while the constructor checks the flag and schedules the build info refresh.
     */
    public static final Object sInitLock = new Object();

    /**
     * Apps for which createRequest calls addCleanerParams.
     */
    public static final List<Shepherd2.App> sCleanerApps;

    /**
     * -1 when the bundle lacks the key; createRequest then leaves the field unset.
     */
    public final long mConnectionCountThirtyDays;

    public final String mAlphaLicenseType;

    public final String mAppsFlyerId;

    public final List<Integer> mCampaignsVersion;

    public final List<String> mOtherAppsFeatures;

    /**
     * The int flags below and the license fields default to -1 when absent, which createRequest
     * and addDeviceParams treat as unset.
     */
    public final int mAnalyticsEnabled;

    public final int mThirdPartyOfferEnabled;

    public final int mOnlineContentEnabled;

    public final String mAppName = "NotSet";

    public final int mResearchEnabled;

    public final int mDeviceType;

    public final int mLicenseType;

    public final List<String> mLicenseFeatures;

    public final String mPartnerId;

    /**
     * createRequest returns null unless this is non-empty.
     */
    public final String mProfileId;

    public final String mReferrer;

    public final boolean mIsPremium;

    public final String mOemPartner;

    /**
     * Application context taken from the caller's context; used for the package, telephony and
     * install time lookups.
     */
    public final Context mContext;

    public final String mMachineId;

    public final String mInstallationGuid;

    public final String mUuid;

    public final String mPackageName;

    /**
     * Holds the stored config version; mCountry, mLastUpdateTime and mInstallerId likewise hold
     * the stored config name, config id and segments, and mSessionId the config JSON.
     */
    public final int mNetworkType;

    public final long mLastUpdateTime;

    public final String mCountry;

    public final String mInstallerId;

    public final String mSessionId;

    public final long mLicenseExpirationTimestamp;

    public final int mLicenseSubscriptionLength;

    public final boolean mEulaAccepted;

    public final String mContainerId;

    /**
     * Whole days from mFirstInstallTime to construction time; fixed for the builder's life, so
     * later requests reuse the same value.
     */
    public final long mInstallAgeDays;

    public final long mFirstInstallTime;

    /**
     * Raw set whose elements createRequest adds to the builder's tags when non-empty.
     */
    public final Set mExtraApps;

    /**
     * Captures the Build constants once per class load; the unknown check decides whether
     * constructors later schedule a refresh.
     */
    static
    {
        String buildId = Build.ID;
        sBuildInfoValid = (!"unknown".equalsIgnoreCase(buildId)) && (!"unknown".equalsIgnoreCase(Build.BRAND)) && (!"unknown".equalsIgnoreCase(Build.MANUFACTURER)) && (!"unknown".equalsIgnoreCase(Build.MODEL));
        sBuildId = buildId;
        sBuildBrand = Build.BRAND;
        sBuildManufacturer = Build.MANUFACTURER;
        sBuildModel = Build.MODEL;
        sSdkInt = Build.VERSION.SDK_INT;
        sMobileSecurityApps = Collections.unmodifiableList(Collections.singletonList(Shepherd2.App.MOBILE_SECURITY5));
        sCleanerApps = Collections.unmodifiableList(Arrays.asList(new Shepherd2.App[] { Shepherd2.App.CLEANER, Shepherd2.App.AIRCEL_CLEANER, Shepherd2.App.DEMO_CLEANER, Shepherd2.App.ACL_TIMWE, Shepherd2.App.AVG_CLEANER,
                Shepherd2.App.AVG_SONY_CLEANER, Shepherd2.App.CCLEANER }));
        sAntivirusApps = Collections.unmodifiableList(Arrays.asList( new Shepherd2.App[] { Shepherd2.App.AVG_ANTIVIRUS, Shepherd2.App.AVG_SONY_ANTIVIRUS } ));
    }

    /**
     * Reads the common params and config values once into final fields; only the SDK bundles and
     * the VPS version are read again at request time. context must be non-null.
     */
    public PartnerParamsBuilder(Context context, Set extraApps)
    {
        this.mContext = context.getApplicationContext();
        mExtraApps = extraApps;
        Bundle bundle = Shepherd2.getParams();
        // Falls back to the SDK bundles when the main params are missing or empty; the loop
        // overwrites on each pass, so it ends with the last bundle in the map's iteration order.
        if ((bundle == null) || (bundle.isEmpty()))
        {
            Iterator iterator = Shepherd2.getSdkParams().keySet().iterator();
            while (iterator.hasNext())
            {
                Shepherd2.Sdk sdk = (Shepherd2.Sdk)iterator.next();
                bundle = Shepherd2.getSdkParams().get(sdk);
            }
        }
        // An empty bundle only logs a warning; every read below then yields its default, such as
        // null, false or -1.
        if (bundle.isEmpty())
        {
            ErrorLogger.logger.warn("Shepherd2 params bundle is empty.");
        }
        mOemPartner = bundle.getString("intent.extra.common.OEM_PARTNER");
        mIsPremium = bundle.getBoolean("intent.extra.common.IS_PREMIUM");
        mPartnerId = bundle.getString("intent.extra.common.PARTNER_ID");
        mReferrer = bundle.getString("intent.extra.common.REFERRER");
        mUuid = bundle.getString("intent.extra.common.UUID");
        mProfileId = bundle.getString("intent.extra.common.PROFILE_ID");
        mInstallationGuid = bundle.getString("intent.extra.common.INSTALLATION_GUID");
        mMachineId = bundle.getString("intent.extra.common.AVG_MACHINE_ID");
        mLicenseFeatures = bundle.getStringArrayList("intent.extra.common.LICENCE_FEATURES");
        mLicenseType = bundle.getInt("intent.extra.common.LICENCE_TYPE", -1);
        mDeviceType = bundle.getInt("intent.extra.common.DEVICE_TYPE", -1);
        mResearchEnabled = bundle.getInt("intent.extra.common.IS_PRODUCT_DEVELOPMENT_RESEARCH_ENABLED", -1);
        mOnlineContentEnabled = bundle.getInt("intent.extra.common.IS_SALES_ONLINE_CONTENT_ENABLED", -1);
        mAnalyticsEnabled = bundle.getInt("intent.extra.common.IS_THIRD_PARTY_ANALYTICS_ENABLED", -1);
        mThirdPartyOfferEnabled = bundle.getInt("intent.extra.common.IS_THIRD_PARTY_OFFER_ENABLED", -1);
        mOtherAppsFeatures = bundle.getStringArrayList("intent.extra.common.OTHER_APPS_ACTIVE_FEATURES");
        mLicenseSubscriptionLength = bundle.getInt("intent.extra.common.LICENSE_SUBSCRIPTION_LENGTH", -1);
        mLicenseExpirationTimestamp = bundle.getLong("intent.extra.common.LICENSE_EXPIRATION_TIMESTAMP", -1L);
        mConnectionCountThirtyDays = bundle.getLong("intent.extra.common.CONNECTION_COUNT_THIRTY_DAYS", -1L);
        // Defaults to "NotSet", which is non-empty, so createRequest sends that text when the key
        // is missing.
        mAlphaLicenseType = bundle.getString("intent.extra.common.MOBILE_APP_ALPHA_LICENSE_TYPE", "NotSet");
        mAppsFlyerId = bundle.getString("intent.extra.common.APPS_FLYER_ID", null);
        mCampaignsVersion = bundle.getIntegerArrayList("intent.extra.common.CAMPAIGNS_VERSION");
        // Build constants are unreliable, refresh them from system properties in the background
        if (!sBuildInfoValid) {
            // Scheduling happens under sInitLock, and the flag turns true only once the background
            // task has finished updateBuildInfo.
            synchronized (sInitLock) {
                if (!sBuildInfoValid)
                {
                    new AsyncBackgroundTask() {
                        @Override
                        public void runTask() {
                            HashMap<String, String> properties = GetpropUtils.readSystemProperties();
                            updateBuildInfo(properties);
                            // Set only after updateBuildInfo returns.
                            sBuildInfoValid = true;
                        }
                    }.executeOnPool();
                }
            }
        }

        this.mNetworkType = ShepherdConfigStorage.getInstance(context).getConfigVersion();
        this.mCountry = ShepherdConfigStorage.getInstance(context).getConfigName();
        this.mLastUpdateTime = ShepherdConfigStorage.getInstance(context).getConfigId();
        this.mSessionId = Shepherd2.getConfigManager().getConfigJson();
        this.mInstallerId = ShepherdConfigStorage.getInstance(context).getSegments();
        // Uses the base package name, so a .debug suffix is dropped here, while addPackageVersion
        // and getFirstInstallTime use the full name.
        this.mPackageName = getBasePackageName(this.mContext);
        this.mFirstInstallTime = getFirstInstallTime();
        // Computed from the install time just read, so it must come after getFirstInstallTime.
        this.mInstallAgeDays = daysSince(this.mFirstInstallTime);
        this.mEulaAccepted = bundle.getBoolean("intent.extra.common.EULA_ACCEPTED", false);
        this.mContainerId = bundle.getString("intent.extra.common.CONTAINER_ID", null);
    }

    /**
     * Returns the value for key from bundle, else the first non-null value among the sdkBundles
     * values in iteration order, else null. The loop body is empty because the condition both
     * fetches the next value and tests it; bundle must be non-null and each map value a Bundle.
     */
    public static String getStringFromBundles(String key, Bundle bundle, Map sdkBundles)
    {
        String value = bundle.getString(key);
        if (value == null)
        {
            Iterator iterator = sdkBundles.entrySet().iterator();
            while ((iterator.hasNext()) && ((value = ((Bundle)((Map.Entry)iterator.next()).getValue()).getString(key)) == null))
            {
                continue;
            }
        }
        return value;
    }

    /**
     * Replaces each static build field through GetpropUtils, passing its current value, the
     * properties map and the system property key. Holding sBuildInfoLock keeps addDeviceParams
     * from copying a partly updated set.
     */
    public static void updateBuildInfo(HashMap properties)
    {
        synchronized (sBuildInfoLock)
        {
            sBuildId = GetpropUtils.resolveString(sBuildId, properties, "ro.build.id");
            sBuildBrand = GetpropUtils.resolveString(sBuildBrand, properties, "ro.product.brand");
            sBuildManufacturer = GetpropUtils.resolveString(sBuildManufacturer, properties, "ro.product.manufacturer");
            sBuildModel = GetpropUtils.resolveString(sBuildModel, properties, "ro.product.model");
            sSdkInt = GetpropUtils.resolveInt(sSdkInt, properties, "ro.build.version.sdk");
            return;
        }
    }

    /**
     * Whole days elapsed, truncated toward zero: a timestamp 36 hours old gives 1, and a future
     * timestamp gives zero or a negative count.
     */
    public final long daysSince(long timestamp)
    {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timestamp);
    }

    /**
     * Returns null when mProfileId is empty; otherwise each call builds a fresh message from the
     * fields captured at construction plus the current Shepherd2 app and SDK bundles.
     */
    public PartnerMessage createRequest()
    {
        if (!hasProfileId())
        {
            return null;
        }
        PartnerMessage.Builder builder = new PartnerMessage.Builder();
        // The current app may be null; it then sets no app id, and every equals and contains test
        // below is false, so no per-app helper runs.
        Shepherd2.App app = Shepherd2.getCurrentApp();
        if (app != null)
        {
            builder.setExternallyCountedUserInfo3(app.getId());
        }
        if ((mExtraApps != null) && (!mExtraApps.isEmpty())) {
            builder.tags.addAll(mExtraApps);
        }
        if ((mLicenseFeatures != null) && (!mLicenseFeatures.isEmpty())) {
            builder.activeFeatures.addAll(mLicenseFeatures);
        }
        if (mLicenseType != -1) {
            builder.setLicenseType(Long.valueOf(mLicenseType));
        }
        if (mDeviceType != -1) {
            builder.setDeviceType(Long.valueOf(mDeviceType));
        }
        if (mResearchEnabled != -1) {
            builder.setResearchEnabled(Long.valueOf(mResearchEnabled));
        }
        if (mOnlineContentEnabled != -1) {
            builder.setOnlineContentEnabled(Long.valueOf(mOnlineContentEnabled));
        }
        if (mAnalyticsEnabled != -1) {
            builder.setAnalyticsEnabled(Long.valueOf(mAnalyticsEnabled));
        }
        if (mThirdPartyOfferEnabled != -1) {
            builder.setThirdPartyOfferEnabled(Long.valueOf(mThirdPartyOfferEnabled));
        }
        if ((mOtherAppsFeatures != null) && (!mOtherAppsFeatures.isEmpty())) {
            builder.otherAppsActiveFeatures.addAll(mOtherAppsFeatures);
        }
        if (mConnectionCountThirtyDays != -1L) {
            builder.setConnectionCountThirtyDays(mConnectionCountThirtyDays);
        }
        if (!TextUtils.isEmpty(mAlphaLicenseType)) {
            builder.setAlphaLicenseType(mAlphaLicenseType);
        }
        if (mAppsFlyerId != null) {
            builder.setAppsFlyerId(mAppsFlyerId);
        }
        // A list containing any null entry is dropped as a whole instead of being passed on.
        if ((mCampaignsVersion != null) && (!mCampaignsVersion.contains(null))) {
            builder.setCampaignsVersion(mCampaignsVersion);
        }
        if (!TextUtils.isEmpty(mContainerId)) {
            builder.setContainerId(mContainerId);
        }
        // A NameNotFoundException ends addPackageVersion before it adds SIM data, so the request
        // is built without the version and without SIM info.
        addDeviceParams(builder);
        String packageName = mContext.getPackageName();
        try {
            addPackageVersion(builder, packageName, true);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Only mobile security and antivirus apps get the VPS version from the main params.
        if ((sMobileSecurityApps.contains(app)) || (sAntivirusApps.contains(app))) {
            addVpsVersion(builder);
        }
        if (Shepherd2.App.SECURELINE.equals(app)) {
            addVpnParams(builder, Shepherd2.App.SECURELINE);
        }
        if (Shepherd2.App.HMA.equals(app)) {
            addVpnParams(builder, Shepherd2.App.HMA);
        }
        if (Shepherd2.App.AVG_SECURE_VPN.equals(app)) {
            addVpnParams(builder, Shepherd2.App.AVG_SECURE_VPN);
        }
        if (Shepherd2.App.BATTERY_SAVER.equals(app)) {
            addBatterySaverParams(builder);
        }
        if (sCleanerApps.contains(app)) {
            addCleanerParams(builder);
        }
        if (Shepherd2.App.WIFI_FINDER.equals(app)) {
            addWifiFinderParams(builder);
        }
        if (Shepherd2.App.PASSWORD_MANAGER.equals(app)) {
            addPasswordManagerParams(builder);
        }
        if (Shepherd2.App.AVG_ALARM_CLOCK_XTREME.equals(app)) {
            addAlarmClockParams(builder);
        }
        // SDK helpers run after the app-specific ones and each records its SDK name in usedSdks;
        // addAvSdkParams runs later than addVpsVersion, so its VPS version replaces the one set
        // above.
        Map sdkParams = Shepherd2.getSdkParams();
        Bundle sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.AV_SDK);
        if (sdkBundle != null) {
            addAvSdkParams(builder, sdkBundle);
        }
        sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.AT_SDK);
        if (sdkBundle != null) {
            addAtSdkParams(builder, sdkBundle);
        }
        sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.HNS_SDK);
        if (sdkBundle != null) {
            addHnsSdkParams(builder, sdkBundle);
        }
        sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.AWF_SDK);
        if (sdkBundle != null) {
            addAwfSdkParams(builder, sdkBundle);
        }
        sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.FEED_SDK);
        if (sdkBundle != null) {
            addFeedSdkParams(builder, sdkBundle);
        }
        sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.URLI_SDK);
        if (sdkBundle != null) {
            addUrliSdkParams(builder, sdkBundle);
        }
        sdkBundle = (Bundle)sdkParams.get(Shepherd2.Sdk.SL_SDK);
        if (sdkBundle != null) {
            addSlSdkParams(builder, sdkBundle);
        }
        // When int64Field1 is still null and at least one SDK helper ran, the generic mobile SDK
        // app id is set instead.
        if ((builder.int64Field1 == null) && (builder.usedSdks != null) && (!builder.usedSdks.isEmpty())) {
            builder.setExternallyCountedUserInfo3(Shepherd2.App.ANDROID_MOBILE_SDK.getId());
        }
        return builder.build();
    }

    /**
     * Strips a trailing ".debug" of 6 chars, so "a.b.c.debug" gives "a.b.c"; other names are
     * returned unchanged.
     */
    public String getBasePackageName(Context context) {
        String packageName = context.getPackageName();
        if (packageName.endsWith(".debug")) {
            return packageName.substring(0, packageName.length() - 6);
        }
        return packageName;
    }

    public final boolean hasProfileId() {
        return !TextUtils.isEmpty(mProfileId);
    }

    /**
     * Sets version name and code from the PackageManager. Only a RuntimeException whose message is
     * exactly "Package manager has died", with fallbackToBuildConfig true, falls back to
     * BuildConfig; any other is rethrown. SIM info is added afterwards, whatever the version
     * source.
     */
    public final void addPackageVersion(PartnerMessage.Builder builder, String packageName, boolean fallbackToBuildConfig)
            throws PackageManager.NameNotFoundException {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            builder.setVersionName(packageInfo.versionName);
            builder.setVersionCode(Long.valueOf(packageInfo.versionCode));
        } catch (RuntimeException e) {
            if ((!"Package manager has died".equals(e.getMessage())) || (!fallbackToBuildConfig)) {
                throw e;
            }
            // Package manager is gone, read the version from the generated BuildConfig instead
            try {
                // Reads the VERSION_NAME and VERSION_CODE fields by reflection. A missing class or
                // field leaves the version unset.
                Class<?> buildConfig = Class.forName(mContext.getPackageName() + ".BuildConfig");
                String versionName = (String) buildConfig.getField("VERSION_NAME").get(null);
                Integer versionCode = (Integer) buildConfig.getField("VERSION_CODE").get(null);
                // Both fields must be non-null, else the version stays unset.
                if ((versionName != null) && (versionCode != null)) {
                    builder.setVersionName(versionName);
                    builder.setVersionCode(Long.valueOf(versionCode));
                }
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored) {
            }
        }

        // A non-null result must have at least two entries; the first two go into the dedicated
        // fields, and each entry is also appended to applicationVersions.
        int[] simInfo = SimInfoReader.getSimInfo(this.mContext);
        if (simInfo != null) {
            builder.setSimInfoFirst((long) simInfo[0]);
            builder.setSimInfoSecond((long) simInfo[1]);
            for (int i : simInfo) {
                builder.applicationVersions.add(i);
            }
        }
    }

    /**
     * Reads the main params again at call time; a key present with a null value is logged and
     * leaves the version unset.
     */
    public final void addVpsVersion(PartnerMessage.Builder builder) {
        if (Shepherd2.getParams().containsKey("intent.extra.ams.VPS_VERSION")) {
            String vpsVersion = Shepherd2.getParams().getString("intent.extra.ams.VPS_VERSION");
            if (vpsVersion != null) {
                builder.setVpsVersion(vpsVersion);
            } else {
                ErrorLogger.logger.warn("Params bundle has VPS version key but null value");
            }
        }
    }

    /**
     * The API key is always set, as an empty string when missing; the VPS version follows the same
     * present-but-null rule as addVpsVersion, and this helper runs later, so its value wins.
     */
    public final void addAvSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.setAvApiKey(bundle.getString("intent.extra.common.API_KEY", ""));
        if (bundle.containsKey("intent.extra.ams.VPS_VERSION")) {
            String vpsVersion = bundle.getString("intent.extra.ams.VPS_VERSION");
            if (vpsVersion != null) {
                builder.setVpsVersion(vpsVersion);
            } else {
                ErrorLogger.logger.warn("Params bundle has VPS version key but null value");
            }
        }
        builder.usedSdks.add(Shepherd2.Sdk.AV_SDK.name());
        String sdkVersion = bundle.getString("intent.extra.common.SDK_VERSION");
        if (!TextUtils.isEmpty(sdkVersion)) {
            builder.setAvSdkVersion(sdkVersion);
        }
    }

    /**
     * Like addAwfSdkParams and addAtSdkParams, this sets the API key, empty when missing, and
     * records the SDK name.
     */
    public final void addFeedSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.setFeedApiKey(bundle.getString("intent.extra.common.API_KEY", ""));
        builder.usedSdks.add(Shepherd2.Sdk.FEED_SDK.name());
    }

    public final void addHnsSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.setHnsApiKey(bundle.getString("intent.extra.common.API_KEY", ""));
        builder.usedSdks.add(Shepherd2.Sdk.HNS_SDK.name());
        String sdkVersion = bundle.getString("intent.extra.common.SDK_VERSION");
        if (!TextUtils.isEmpty(sdkVersion)) {
            builder.setHnsSdkVersion(sdkVersion);
        }
    }

    public final void addAwfSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.setAwfApiKey(bundle.getString("intent.extra.common.API_KEY", ""));
        builder.usedSdks.add(Shepherd2.Sdk.AWF_SDK.name());
    }

    public final void addAtSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.setAtApiKey(bundle.getString("intent.extra.common.API_KEY", ""));
        builder.usedSdks.add(Shepherd2.Sdk.AT_SDK.name());
    }

    /**
     * Unlike the AV and HNS helpers, this sets the SDK version even when it is absent, as an empty
     * string.
     */
    public final void addUrliSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.setUrliApiKey(bundle.getString("intent.extra.common.API_KEY", ""));
        builder.setUrliSdkVersion(bundle.getString("intent.extra.common.SDK_VERSION", ""));
        builder.usedSdks.add(Shepherd2.Sdk.URLI_SDK.name());
    }

    /**
     * Records the SDK without an API key; the version is set only when non-empty.
     */
    public final void addSlSdkParams(PartnerMessage.Builder builder, Bundle bundle) {
        builder.usedSdks.add(Shepherd2.Sdk.SL_SDK.name());
        String sdkVersion = bundle.getString("intent.extra.common.SDK_VERSION");
        if (!TextUtils.isEmpty(sdkVersion)) {
            builder.setSlSdkVersion(sdkVersion);
        }
    }

    public final void addVpnParams(PartnerMessage.Builder builder, Shepherd2.App app) {
    }

    public final void addBatterySaverParams(PartnerMessage.Builder builder) {
    }

    public final void addCleanerParams(PartnerMessage.Builder builder) {
    }

    public final void addWifiFinderParams(PartnerMessage.Builder builder) {
    }

    public final void addPasswordManagerParams(PartnerMessage.Builder builder) {
    }

    public final void addAlarmClockParams(PartnerMessage.Builder builder) {
    }

    /**
     * Copies the captured identifiers and the shared build info. String fields are set only when
     * non-empty, and numeric ones only when not at their sentinel.
     */
    public final void addDeviceParams(PartnerMessage.Builder builder) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is set when the telephony service exists and returns non-null, even if
        // that name is empty.
        if ((telephonyManager != null) && (telephonyManager.getSimOperatorName() != null)) {
            builder.setSimOperatorName(telephonyManager.getSimOperatorName());
        }
        if (!TextUtils.isEmpty(mProfileId)) {
            builder.setProfileId(mProfileId);
        }
        if (!TextUtils.isEmpty(mInstallationGuid)) {
            builder.setInstallationGuid(mInstallationGuid);
        }
        builder.setAdvertisingId(AdvertisingIdProvider.getAdvertisingId());
        builder.setAdvertisingIdTrackingLimited(AdvertisingIdProvider.isAdTrackingLimited());
        builder.setAndroidVersion(Build.VERSION.RELEASE);
        synchronized (sBuildInfoLock) {
            builder.setSdkInt(Long.valueOf(sSdkInt));
            builder.setBrand(sBuildBrand);
            builder.setBuildId(sBuildId);
            builder.setManufacturer(sBuildManufacturer);
            builder.setModel(sBuildModel);
        }
        if (!TextUtils.isEmpty(mPartnerId)) {
            builder.setPartnerId(mPartnerId);
        }
        if (!TextUtils.isEmpty(mReferrer)) {
            builder.setReferrer(mReferrer);
        }
        if (!TextUtils.isEmpty(mUuid)) {
            builder.setUuid(mUuid);
        }
        if (!TextUtils.isEmpty(mMachineId)) {
            builder.setMachineId(mMachineId);
        }
        if (!TextUtils.isEmpty(mPackageName)) {
            builder.setPackageName(mPackageName);
        }
        // Only an exactly empty config name is skipped.
        if (!"".equals(mCountry)) {
            builder.setCountry(mCountry);
        }
        // The config version is always sent here, even when it is 0.
        builder.setNetworkType(Long.valueOf(mNetworkType));
        // A config id of 0 counts as unset.
        if (mLastUpdateTime != 0L) {
            builder.setLastUpdateTime(Long.valueOf(mLastUpdateTime));
        }
        if (!TextUtils.isEmpty(mSessionId)) {
            builder.setSessionId(mSessionId);
        }
        if (!TextUtils.isEmpty(mInstallerId)) {
            builder.setInstallerId(mInstallerId);
        }
        if (mLicenseSubscriptionLength != -1) {
            builder.setLicenseSubscriptionLength(Long.valueOf(mLicenseSubscriptionLength));
        }
        if (mLicenseExpirationTimestamp != -1L) {
            // Days left until expiry, truncated toward zero: expiring in 36 hours gives 1, and
            // expired 36 hours ago gives -1.
            builder.setLicenseExpirationDays((long) (int) TimeUnit.MILLISECONDS.toDays(mLicenseExpirationTimestamp - System.currentTimeMillis()));
        }
        // Install age, first install time and the EULA flag go into every request, using the
        // values read at construction.
        builder.setOs("Android");
        builder.setInstallAgeDays(Long.valueOf(mInstallAgeDays));
        builder.setFirstInstallTime(Long.valueOf(mFirstInstallTime));
        builder.setEulaAccepted(Boolean.valueOf(mEulaAccepted));
    }

    /**
     * Asks PackageTimeProvider about the full package name, including any .debug suffix.
     */
    public final long getFirstInstallTime() {
        return PackageTimeProvider.getPackageTime(this.mContext, mContext.getPackageName());
    }
}
