/*
 * Stores per-feature auto-update modes for clean rules and virus data as ints in the private
 * "main_settings" preferences, and decides from a mode and the current network whether an update
 * may run. Reads fall back to 1, or to 0 on tablets. On tablets, writes shift the value down by
 * one and isAutoUpdateAvailable shifts it back up. Clean rules keep a newer key beside the legacy
 * one, and resolveCleanRuleMode reconciles the two. With a null context, reads return the fallback
 * and writes are dropped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.phonemanager.common.feature.FeatureOption;

import org.koin.java.KoinJavaComponent;

/**
 * to get and set switches of auto update of DB
 */
public class AutoUpdateConfigs {
    /**
     * Fallback mode on a non-tablet when nothing is stored; per isAutoUpdateAvailable, 1 allows
     * updates only on Wi-Fi.
     */
    private static final int DEFAULT_AUTO_UPDATE_VALUE = 1;
    private static final String DEFAULT_CLEANRULE_AUTO_UPDATE_KEY = "main_wlan_auto_update_clean_rule";
    private static final String DEFAULT_VIRUSDATA_AUTO_UPDATE_KEY = "main_wlan_auto_update_virus_data";
    /**
     * Newer clean rule key; unlike the legacy key it is read with a fallback of 0 (see
     * resolveCleanRuleMode).
     */
    private static final String CLEANRULE_AUTO_UPDATE_KEY = "main_wlan_auto_update_clean_rule_new";
    private static final String TAG = "DataBaseConfigs";
    public static int getCleanRuleMode(Context context) {

        return getAutoUpdateValue(context, DEFAULT_CLEANRULE_AUTO_UPDATE_KEY);
    }

    public static int getAutoUpdateValue(Context context, String key) {
        return readAutoUpdateValue(context, key, DEFAULT_AUTO_UPDATE_VALUE);
    }

    /**
     * The value argument is the fallback only on non-tablets, because tablets always fall back to
     * 0; a stored int wins over either fallback.
     */
    private static int readAutoUpdateValue(Context context, String key, int value) {
        int defValue = defaultAutoUpdateValue(value);

        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences("main_settings",
                    Context.MODE_PRIVATE);
            defValue = sp.getInt(key, defValue);
        }
        PhoneManagerLog.debug(TAG, "getAutoUpdateValueCommon() = " + defValue);
        return defValue;
    }

    public static int getVirusDataMode(Context context) {

        return getAutoUpdateValue(context, DEFAULT_VIRUSDATA_AUTO_UPDATE_KEY);
    }

    private static int defaultAutoUpdateValue(int value) {
        if (FeatureOption.isTablet()) {
            return 0;
        }
        return value;

    }

    // prefers the legacy clean rule value when it was changed from its default
    public static int resolveCleanRuleMode(Context context) {
        // Example on a phone: the legacy key holds 2 and the new key is unset, so modeNew is 0 and
        // modeOld is 2.
        int modeNew = readAutoUpdateValue(context, CLEANRULE_AUTO_UPDATE_KEY, 0);

        int modeOld = getCleanRuleMode(context);

        // A legacy value still at its fallback, or equal to the new one, leaves storage alone and
        // the new value wins; in the example, 2 differs from both 1 and 0, so 2 is written
        // unshifted under both keys and returned.
        if (modeOld == defaultAutoUpdateValue(DEFAULT_AUTO_UPDATE_VALUE) || modeNew == modeOld) {
            return modeNew;
        } else {
            setCleanRuleModeAndLegacy(context, modeOld, true);
            return modeOld;
        }
    }

    /**
     * @param context the context of caller
     * @param option String option to represent the switch
     * @return whether the switch is on
     */
    public static boolean isFlagEnabled(Context context, String option) {
          // When the option is absent the fallback is true, unless the launcher is hidden.
          return SharedPreferencesUtil.getValue(context, option, !FeatureOption.isLauncherHidden());
    }

    public static boolean isAutoUpdateAvailable(Context context, String key, int status) {
        boolean available = false;
        // On a tablet a stored 0 is checked as 1 (Wi-Fi only), and a stored 1 becomes 2, which
        // matches no case and yields false.
        if (FeatureOption.isTablet()) {
            status = status + 1;
        }
        // 0 permits Wi-Fi or mobile data, 1 permits only Wi-Fi, and any other value disables the
        // update; key only appears in the log line.
        switch (status) {
            case 0: {
                available = NetworkStatusKt.isWifiConnected(context) || NetworkStatusKt.isMobileConnected(context);
                break;
            }

            case 1: {
                available = NetworkStatusKt.isWifiConnected(context);
                break;
            }

            default: {
                break;
            }
        }
        PhoneManagerLog.debug(TAG, "isAutoUpdateAvailable() = " + available + ", key = " + key);
        return available;
    }

    public static boolean isCleanRuleAutoUpdateAvailable(Context context) {
        // Goes through resolveCleanRuleMode, so this check can also rewrite both clean rule keys.
        return isAutoUpdateAvailable(context, DEFAULT_CLEANRULE_AUTO_UPDATE_KEY,
                resolveCleanRuleMode(context));
    }

    public static boolean isVirusDataAutoUpdateAvailable(Context context) {
        return isAutoUpdateAvailable(context, DEFAULT_VIRUSDATA_AUTO_UPDATE_KEY,
                getVirusDataMode(context));
    }

    public static void setCleanRuleMode(Context context, int mode, boolean isUseForTablet) {
        setAutoUpdateValue(context, mode, DEFAULT_CLEANRULE_AUTO_UPDATE_KEY, isUseForTablet);
    }

    public static void setAutoUpdateValue(Context context, int status, String key, boolean isUseForTablet) {
        int autoUpdateValue = status;
        // Mirrors the shift in isAutoUpdateAvailable unless the caller already passes a tablet
        // value: 2 is stored as 1, and 1 or 0 as 0.
        if (FeatureOption.isTablet() && !isUseForTablet) {
            if (status > 0) {
                autoUpdateValue = status - 1;
            } else {
                autoUpdateValue = 0;
            }
        }
        PhoneManagerLog.debug(TAG, "setAutoUpdateValueCommon() = " + autoUpdateValue);
        if (null != context) {
            SharedPreferences sp =
                    context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, autoUpdateValue);
            // apply() writes to disk asynchronously, but later reads from the same preferences see
            // the value at once.
            editor.apply();
        }
    }

    /**
     * Asks the virus part, through the component it registers in Koin, to update its database now;
     * skipped when no component is registered.
     */
    public static void forceUpdateVirusDatabase(Context context) {
        ScanComponent component = KoinJavaComponent.getOrNull(ScanComponent.class);
        if (component != null) {
            component.tryAutoUpdateVirusDb();
        }
    }

    public static void setVirusDataMode(Context context, int mode, boolean isUseForTablet) {
        setAutoUpdateValue(context, mode, DEFAULT_VIRUSDATA_AUTO_UPDATE_KEY, isUseForTablet);
    }

    public static void setCleanRuleModeAndLegacy(Context context, int mode, boolean isUseForTablet) {
        // The new key is written first, then the legacy key; both get the same shift because
        // isUseForTablet is passed through.
        setAutoUpdateValue(context, mode, CLEANRULE_AUTO_UPDATE_KEY, isUseForTablet);

        setCleanRuleMode(context, mode, isUseForTablet);
    }
}
