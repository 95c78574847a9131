/*
 * Holds the static state of the config client: one shared parameter Bundle, one Bundle per SDK,
 * the HTTP client, app context, ConfigManager and ServiceClient. The first init call for each SDK
 * stores that SDK's bundle, keeps the first non-null client and runs initInternal. initInternal
 * may verify the required parameters and start a config check, then obtains the ConfigManager and
 * ServiceClient. A later init for an SDK that is already registered only merges parameters. A
 * required key counts as present when PartnerParamsBuilder finds a string for it in the shared
 * bundle or in any SDK bundle.
 */
package com.avast.android.shepherd2;

import android.content.Context;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.avast.android.partner.proto.PartnerParamsBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.ErrorLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyValueParcelable;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShepherdConfigStorage;
import com.avast.android.sdk.antivirus.partner.obfuscated.ServiceClient;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShepherdConfigSource;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Shepherd2 {

    /**
     * getParams returns this Bundle itself, not a copy, so writes through it are seen by every
     * reader.
     */
    public static final Bundle sharedParams = new Bundle();
    /**
     * An entry is kept only when init succeeds for that SDK; a failed initInternal removes it
     * again.
     */
    public static final Map<Sdk, Bundle> sdkParams = new HashMap<>();
    public static boolean ready = false;
    public static boolean initialized = false;
    public static ConfigManager configManager;
    public static App currentApp;
    public static Context appContext;
    public static OkHttpClient client;
    public static ServiceClient serviceClient;


    /**
     * Throws for the first missing key in the order GUID, profile id, server URL; later missing
     * keys are not reported.
     */
    public static void verifyRequiredParams() {
        Set<String> missingParams = findMissingParams();

        if (missingParams.contains("intent.extra.common.INSTALLATION_GUID")) {
            throw new IllegalStateException("No installation GUID set. " +
                    "Use Shepherd2.BUNDLE_PARAMS_INSTALLATION_GUID_KEY to put it to the params bundle.");
        }
        if (missingParams.contains("intent.extra.common.PROFILE_ID")) {
            throw new IllegalStateException("No profile id set. " +
                    "Use Shepherd2.BUNDLE_PARAMS_PROFILE_ID_STRING_KEY to put it to the params bundle.");
        }
        if (missingParams.contains("intent.extra.internal.SHEPHERD2_SERVER")) {
            throw new IllegalStateException("No server url set. " +
                    "Use Shepherd2.BUNDLE_PARAMS_SHEPHERD2_SERVER_STRING_KEY to put it to the params bundle.");
        }
    }

    public static void initInternal(Context context, boolean verifyParams, boolean defaultEnabled) {
        // The stored application context is used later by forceRefresh and setSettingsEnabled.
        appContext = context.getApplicationContext();

        // Must come after the appContext assignment, because setSettingsEnabled reads it.
        setSettingsEnabled(defaultEnabled);

        if (verifyParams) {
            verifyRequiredParams();
            ShepherdConfigSource configSource = ShepherdConfigSource.getInstance(context, client);
            // A non-forced check, unlike forceRefresh, which calls update(true).
            configSource.update(false);
        }
        // ConfigManager.getInstance returns the existing singleton on later calls, so only the
        // first context and client reach the ConfigManager constructor.
        configManager = ConfigManager.getInstance(context, client);
        serviceClient = ServiceClient.getInstance(context);
    }

    public static void prefixHardcodedTests(Bundle parameters) {
        // The hardcoded_tests_prefixed flag limits rewriting to once per bundle; an empty or null
        // list leaves the flag unset.
        if (!parameters.getBoolean("hardcoded_tests_prefixed", false)
                && parameters.containsKey("intent.extra.common.HARDCODED_TESTS")) {
            ArrayList<KeyValueParcelable> hardcodedTests = parameters.getParcelableArrayList("intent.extra.common.HARDCODED_TESTS");
            if (hardcodedTests != null && !hardcodedTests.isEmpty()) {
                ArrayList<KeyValueParcelable> prefixed = new ArrayList<>(hardcodedTests.size());
                for (KeyValueParcelable hardcodedTest : hardcodedTests) {
                    String key = hardcodedTest.mKey;
                    // Keys already starting with "h-" are kept, e.g. "abc" becomes "h-abc" while
                    // "h-x" stays "h-x".
                    if (!key.startsWith("h-")) {
                        key = "h-" + key;
                    }
                    prefixed.add(new KeyValueParcelable(key, hardcodedTest.mValue));
                }
                // Replaces the list in the bundle with new KeyValueParcelable objects; the
                // original list is not modified.
                parameters.putParcelableArrayList("intent.extra.common.HARDCODED_TESTS", prefixed);
                parameters.putBoolean("hardcoded_tests_prefixed", true);
            }
        }
    }

    public static void addMissingParam(Set<String> missingParams, Bundle params,
                                        Map<Sdk, Bundle> sdkParams, String paramKey) {
        if (PartnerParamsBuilder.getStringFromBundles(paramKey, params, sdkParams) == null) {
            missingParams.add(paramKey);
        }
    }

    public static Set<String> findMissingParams() {
        final Bundle params = getParams();
        final Map<Sdk, Bundle> sdkParams = getSdkParams();
        // Initial capacity 3 matches the three keys checked below.
        Set<String> missingParams = new HashSet<>(3);
        addMissingParam(missingParams, params, sdkParams, "intent.extra.common.INSTALLATION_GUID");
        addMissingParam(missingParams, params, sdkParams, "intent.extra.common.PROFILE_ID");
        addMissingParam(missingParams, params, sdkParams, "intent.extra.internal.SHEPHERD2_SERVER");
        return missingParams;
    }

    public static App getCurrentApp() {
        return currentApp;
    }
    /**
     * Forces check for config update.
     *
     */
    public static void forceRefresh() throws IllegalStateException {
        verifyRequiredParams();
        ShepherdConfigSource cs = ShepherdConfigSource.getInstance(appContext, client);
        cs.update(true);
    }

    /**
     * @return The ConfigManager singleton instance; throws if Shepherd2.init() wasn't called before.
     */
    public synchronized static ConfigManager getConfigManager() {
        // initialized becomes true only after an init call has finished initInternal without
        // throwing.
        if (initialized)
            return configManager;
        else
            throw new RuntimeException("You have to call init or initSdk first");
    }

    public static Bundle getParams() {
        return sharedParams;
    }

    public synchronized static Map<Sdk,Bundle> getSdkParams() {
        // A read-only view of the map, not a copy: it reflects later init calls, and the Bundles
        // inside remain mutable.
        return Collections.unmodifiableMap(sdkParams);
    }

    /**
     * @throws IllegalStateException if params are verified and a required one is missing
     */
    public synchronized static void init(OkHttpClient client, Sdk sdk, Context context,
                                         Bundle params, boolean verifyParams, boolean defaultEnabled) throws IllegalStateException {
        if (sdk == null || context == null || client == null) {
            throw new IllegalArgumentException("Client, SDK and context can't be null");
        }
        Bundle bundle = sdkParams.get(sdk);
        if (params != null) {
            // Prefixing comes before the merge or store, so the SDK bundle receives tests with
            // "h-" keys.
            prefixHardcodedTests(params);
        }
        if (bundle != null) {
            if (params != null) {
                // For an SDK that is already registered, putAll overwrites matching keys. There is
                // no re-initialization, and the client, context and flags passed in are ignored.
                bundle.putAll(params);
            }
        } else {
            // The caller's own Bundle object is stored, so later changes the caller makes to it
            // show through.
            bundle = params != null ? params : new Bundle();
            sdkParams.put(sdk, bundle);
            // Only the first non-null client is kept; later SDKs reuse it.
            if (Shepherd2.client == null) {
                Shepherd2.client = client;
            }
            try {
                initInternal(context, verifyParams, defaultEnabled);
            } catch (RuntimeException e) {
                // Rolls back the registration so init can be retried for this SDK. The client and
                // appContext already set are kept.
                sdkParams.remove(sdk);
                throw e;
            }
            initialized = true;
        }
    }

    /**
     * Sends a ping; ignored when the server url isn't set.
     */
    public static void ping() {
        Set<String> missingParams = findMissingParams();
        // Uses the same lookup as verifyRequiredParams, but only logs when the server URL is
        // missing instead of throwing.
        if (missingParams.contains("intent.extra.internal.SHEPHERD2_SERVER")) {
            ErrorLogger.LOG.info("Ping ignored, server url isn't set.");
        } else {
            serviceClient.ping(client);
        }
    }

    public static void setSettingsEnabled(boolean settingsEnabled) {
        // Reads appContext, so it needs initInternal or an earlier assignment to have set it.
        ShepherdConfigStorage.getInstance(appContext).setNetworkConnectionsEnabled(settingsEnabled);
    }

    public synchronized static void addSdkParams(Sdk sdk, Bundle params) {
        if (sdk == null) {
            throw new IllegalArgumentException("SDK can't be null");
        }
        if (params == null) {
            return;
        }
        Bundle bundle = sdkParams.get(sdk);
        // Merges only into an SDK that init has already registered; otherwise it throws, even when
        // another SDK was initialized.
        if (initialized && bundle != null) {
            prefixHardcodedTests(params);
            bundle.putAll(params);
        } else {
            throw new RuntimeException("You have to call initSdk first");
        }
    }

    public enum Sdk {
        AV_SDK(1),
        AT_SDK(2),
        SL_SDK(3),
        HNS_SDK(4),
        AWF_SDK(5),
        FEED_SDK(6),
        URLI_SDK(7);

        /**
         * Reverse lookup from numeric id; get returns null for an unknown id.
         */
        private static final LongSparseArray<Sdk> lookupMap = new LongSparseArray<>();

        static {
            for (final Sdk sdk : EnumSet.allOf(Sdk.class)) {
                lookupMap.put(sdk.getId(), sdk);
            }
        }

        private final long id;

        Sdk(long id) {
            this.id = id;
        }

        public static Sdk get(long id) {
            return lookupMap.get(id);
        }

        public final long getId() {
            return id;
        }
    }

    public enum App {
        SECURELINE(48),
        BATTERY_SAVER(30),
        INSTALLER(-1),
        RANSOMWARE_REMOVAL(-1),
        DOWNLOAD_MANAGER(-1),
        CLEANER(37),
        PASSWORD_MANAGER(34),
        WIFI_FINDER(42),
        MOBILE_SECURITY5(15),
        CAMPAIGNS_TEST(44),
        AVG_ANTIVIRUS(76),
        AVG_SONY_ANTIVIRUS(92),
        AVG_CLEANER(83),
        AVG_SONY_CLEANER(94),
        CCLEANER(95),
        AIRCEL_CLEANER(-1),
        DEMO_CLEANER(-1),
        HMA(49),
        AVG_SECURE_VPN(63),
        ACL_TIMWE(-1),
        AVG_ALARM_CLOCK_XTREME(50),
        SCOUT(99),
        CCLEANER_CHINA(114),
        ANDROID_MOBILE_SDK(120),
        AVAST_ANTITRACK(160),
        AVAST_ONE(171);

        private static final LongSparseArray<App> lookupMap = new LongSparseArray<>();

        static {
            // Several apps share id -1. EnumSet iterates in declaration order and put overwrites,
            // so get(-1) returns ACL_TIMWE, the last of them.
            for (final App anApp : EnumSet.allOf(App.class)) {
                lookupMap.put(anApp.getId(), anApp);
            }
        }

        private final long id;

        App(long id) {
            this.id = id;
        }

        public static App get(long id) {
            return lookupMap.get(id);
        }

        public final long getId() {
            return id;
        }

        @Override
        public String toString() {
            // Returns the constant name, e.g. "HMA", not the numeric id.
            return name();
        }
    }
}
