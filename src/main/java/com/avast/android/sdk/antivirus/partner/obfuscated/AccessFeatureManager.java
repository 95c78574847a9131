/*
 * Finds accessibility services enabled in secure settings whose packages are not allowed, and can
 * either count them or rewrite the setting so only allowed ones stay. Both public entry points
 * first rebuild the whitelist field, then read the colon-separated setting through
 * getEnabledServices, and test each package against the whitelist and PackageChecker. The count
 * takes a package that is in neither; keepAllowedServices keeps exactly the services the count
 * skips. The constructor's context backs these checks and release drops it, so release must come
 * last.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.accessibility.AccessibilityManager;

import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.wrapper.os.UserHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessFeatureManager {
    private static final String TAG = "AccessFeatureManager";
    private Context context;
    /**
     * One splitter is shared by all instances and calls; getEnabledServices resets it with
     * setString before each pass, so text from an earlier call is not read again.
     */
    private static TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
    /**
     * Package names exempt from counting and removal; only updateWhitelist fills it, and it keeps
     * its old contents when that method returns early.
     */
    Set<String> whitelist = new HashSet<>();

    public AccessFeatureManager(Context context) {
        this.context = context;
    }

    /**
     * Parses the setting, so "p.a/.S1:p.b/.S2" gives two ComponentNames; an entry with no '/'
     * separator does not unflatten and is skipped. A missing context or setting gives an empty,
     * immutable set.
     */
    private static Set<ComponentName> getEnabledServices(Context context, int userId) {
        if (context == null || context.getApplicationContext() == null) {
            return Collections.emptySet();
        }
        final String enabledServicesSetting = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
        if (enabledServicesSetting == null) {
            return Collections.emptySet();
        }
        Set<ComponentName> enabledServices = new HashSet<>();
        colonSplitter.setString(enabledServicesSetting);
        while (colonSplitter.hasNext()) {
            String flattenedName = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(flattenedName);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        return enabledServices;
    }

    public int countEnabledServices() {
        int count = 0;
        // Rebuilding first makes the count use the current lists.
        updateWhitelist();
        // After release() the context is null, so this method must be called before it.
        AccessibilityManager accessibilityManager = this.context.getSystemService(AccessibilityManager.class);
        // The manager serves only as an availability check; without it nothing is counted.
        if (accessibilityManager == null) {
            return 0;
        }
        int userId;
        if (FeatureOption.isWrapperApiSupported()) {
            userId = UserHandle.myUserId();
        } else {
            try {
                userId = UserIdProvider.getUserId();
            } catch (Exception e) {
                PhoneManagerLog.error(TAG, "UserHandleNative.myUserId error :" + e);
                // On failure the id becomes -1 and counting goes on instead of stopping.
                userId = -1;
            }
        }
        for (ComponentName component : getEnabledServices(this.context, userId)) {
            if (component != null) {
                String packageName = component.getPackageName();
                // Counted only when the package is non-empty, not whitelisted and rejected by
                // PackageChecker; with whitelist {p.a} and services from p.a and p.b enabled, only
                // p.b adds to the count.
                if ((!TextUtils.isEmpty(packageName) && !this.whitelist.contains(packageName)) && !PackageChecker.isAllowedPackage(packageName, this.context)) {
                    count++;
                }
            }
        }
        PhoneManagerLog.info(TAG, "getEnabledAccessibilityCount() eCount = " + count);
        return count;
    }

    /**
     * Rebuilds the set from three loaded lists plus fixed package names. When the statement is not agreed,
     * the set is not cleared, so earlier contents stay in effect.
     */
    void updateWhitelist() {
        if (!AppSettings.isStatementAgreedLegacy(this.context)) {
            return;
        }
        this.whitelist.clear();
        ArrayList<String> romList = RomUpdateListParser.readBlacklist(this.context, "accessibility");
        if (romList != null && romList.size() > 0) {
            this.whitelist.addAll(romList);
        }
        ArrayList<String> scanModuleList = ScanModuleConfigLoader.loadScanModules(this.context, "accessibility");
        if (scanModuleList != null && scanModuleList.size() > 0) {
            this.whitelist.addAll(scanModuleList);
        }
        ArrayList<String> highlightWhitelist = HighlightWhitelistReader.queryWhitelist(this.context, "Accessibility");
        if (highlightWhitelist != null && highlightWhitelist.size() > 0) {
            this.whitelist.addAll(highlightWhitelist);
        }
        this.whitelist.add("jp.co.daj.consumer.ifilter");
        this.whitelist.add("jp.co.daj.consumer.ifilter.mb");
        this.whitelist.add("jp.co.daj.consumer.ifilter.shop");
        this.whitelist.add("jp.netstar.familysmile");
        this.whitelist.add("com.kddi.familysmile.mvno");
        this.whitelist.add("jp.softbank.mb.parentalcontrols");
        PhoneManagerLog.info(TAG, "ACCESSIBILITY_TAG  size = " + this.whitelist.size());
    }

    public void release() {
        this.context = null;
    }

    // Rewrites the enabled accessibility services setting so that only allowed services stay enabled.
    public boolean keepAllowedServices(Context context) {
        Set<ComponentName> enabledServices;
        PhoneManagerLog.info(TAG, "setAccessibilityServiceState()");
        try {
            updateWhitelist();
            if (FeatureOption.isWrapperApiSupported()) {
                // The setting is read and written through the context argument, while
                // PackageChecker gets the constructor's context.
                enabledServices = getEnabledServices(context, UserHandle.myUserId());
            } else {
                enabledServices = getEnabledServices(context, UserIdProvider.getUserId());
            }
            // An empty result is swapped for a new ArraySet; in both cases the loop appends
            // nothing and the written setting lists no services.
            if (enabledServices.isEmpty()) {
                enabledServices = new ArraySet<>(1);
            }
            StringBuilder enabledServicesBuilder = new StringBuilder();
            for (ComponentName enabledService : enabledServices) {
                if (enabledService != null) {
                    String packageName = enabledService.getPackageName();
                    // Kept when whitelisted or accepted by PackageChecker, exactly the services
                    // countEnabledServices skips; both methods ignore empty package names.
                    if (!TextUtils.isEmpty(packageName) && (this.whitelist.contains(packageName) || PackageChecker.isAllowedPackage(packageName, this.context))) {
                        enabledServicesBuilder.append(enabledService.flattenToString());
                        enabledServicesBuilder.append(':');
                    }
                }
            }
            int enabledServicesBuilderLength = enabledServicesBuilder.length();
            if (enabledServicesBuilderLength > 0) {
                // Drops the trailing separator, so "p.a/.S1:p.b/.S2:" becomes "p.a/.S1:p.b/.S2".
                enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
            }
            String enabledServicesSetting = enabledServicesBuilder.toString();
            // The write path follows the same FeatureOption check as the user id lookup above.
            if (FeatureOption.isWrapperApiSupported()) {
                Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services", enabledServicesSetting);
            } else {
                SettingsSecureNative.putString("enabled_accessibility_services", enabledServicesSetting);
            }
            return true;
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
            return false;
        }
    }
}
