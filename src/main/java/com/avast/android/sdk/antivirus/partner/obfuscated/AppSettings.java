/*
 * Static helpers for preferences and a system-wide service flag. The statement checks combine
 * statement_state from SharedPreferencesUtil with the key_phonemanager_service system setting. On
 * builds where isOplusOsSupported holds, a bit of statement_state plus that setting decide.
 * Otherwise isStatementAgreedLegacy compares stored values per region. setBootAdvanceFunction
 * writes the same setting that isPhoneManagerEnabled reads, and other helpers keep one-shot or
 * throttled flags in preferences.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.oplus.os.OplusBuild;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.File;

public class AppSettings {
    /**
     * Only called after isOplusOsSupported passed, so there it yields 2, which has the confirmed
     * bit set.
     */
    private static int defaultStatementValue() {
        return isOplusOsSupported() ? 2 : 1;
    }

    /**
     * Fallback for a null context and for an absent setting: 1, meaning enabled, on supported
     * builds, and 0 otherwise.
     */
    private static int fallbackStatementValue() {
        return isOplusOsSupported() ? 1 : 0;
    }

    public static boolean isAppManageSwitchOn(Context context) {
        boolean isOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("application_manage_switch", true);
        PhoneManagerLog.debug("CommonConst", "getAppManageSwitchFromRomupdate : " + isOn);
        return isOn;
    }

    /**
     * Example: on a supported build the fallback is 1, so a null context or an absent setting
     * counts as enabled; elsewhere the fallback is 0 and both count as disabled. The read goes
     * through TaskExecutor.executeWithTimeout with a 2000 limit and fallbackValue as its third
     * argument.
     */
    public static boolean isPhoneManagerEnabled(Context context) {
        int fallbackValue = fallbackStatementValue();
        if (context == null) {
            return fallbackValue == 1;
        }
        Context appContext = context.getApplicationContext();
        Integer serviceState = (Integer) TaskExecutor.executeWithTimeout(() -> queryPhoneManagerService(appContext, fallbackValue), 2000, fallbackValue);
        return serviceState == 1;
    }

    public static int getOneKeyOptScore() {
        // Defaults to 90 when nothing is stored, while setOneKeyOptScore reads with a default of
        // -1.
        return SharedPreferencesUtil.getValue(BaseApplication.Companion.getAppContext(), "one_key_opt_score", 90).intValue();
    }

    private static boolean isOplusOsSupported() {
        return FeatureOption.isChinaRegion() && OplusBuild.getOplusOSVERSION() >= 23;
    }

    /**
     * On supported builds only bit 2 of statement_state is tested, and an unset state defaults to
     * 2. So state 3 or an unset state goes on to the system setting check, while state 1 or 0
     * returns false. That check uses the global app context, not the argument.
     */
    public static boolean isStatementAccepted(Context context) {
        if (!isOplusOsSupported()) {
            return isStatementAgreedLegacy(context);
        }
        int defaultState = defaultStatementValue();
        int statementState = SharedPreferencesUtil.getValue(context, "statement_state", defaultState).intValue();
        boolean hasStatementConfirmed = (statementState & 2) != 0;
        if (!hasStatementConfirmed) {
            return false;
        }
        return isPhoneManagerEnabled(FeatureOption.getAppContext());
    }

    /**
     * On supported builds the stored state is ignored and only the system setting decides; a
     * missing app context returns false.
     */
    public static boolean isStatementAcceptedGlobal() {
        Context context = FeatureOption.getAppContext();
        if (context == null) {
            return false;
        }
        if (!isOplusOsSupported()) {
            return isStatementAgreedLegacy(context);
        }
        return isPhoneManagerEnabled(context);
    }

    /**
     * Outside FeatureOption.isChinaRegion() this never prompts. Otherwise state 1 or a disabled
     * setting asks for a prompt; an unset state reads as 0, leaving the setting to decide.
     */
    public static boolean needsStatementPrompt(Context context) {
        if (!FeatureOption.isChinaRegion()) {
            return false;
        }
        int statementState = SharedPreferencesUtil.getValue(context, "statement_state", 0).intValue();
        return statementState == 1 || !isPhoneManagerEnabled(context);
    }

    /**
     * Without CTA support the gap counts as passed. Otherwise the answer latches: once uptime
     * since boot exceeds 172800000 ms (48 hours), beyond_cta_gap is saved as true, and later calls
     * return true without checking uptime, even after a reboot.
     */
    public static boolean isBeyondCtaGap(Context context) {
        if (!FeatureOption.INSTANCE.getOppoCtaSupport()) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean beyondGap = sharedPreferences.getBoolean("beyond_cta_gap", false);
        if (beyondGap) {
            return true;
        }
        long duration = SystemClock.elapsedRealtime();
        PhoneManagerLog.debug("CommonConst", "bootToNow - " + duration);
        if (duration > 172800000L) {
            editor.putBoolean("beyond_cta_gap", true);
            editor.apply();
            return true;
        }
        PhoneManagerLog.debug("CommonConst", "isBeyondCtaGap() return false.");
        return false;
    }

    /**
     * A null path or a missing file returns false; otherwise the byte length must be strictly
     * greater than NumberUtils.multiply(10, 1048576L).
     */
    public static boolean isFileLargerThan10MB(String filePath) {
        if (filePath == null) {
            PhoneManagerLog.warn("CommonConst", "isFileLargerThan10MB path is null");
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.length() > NumberUtils.multiply(10, 1048576L);
    }

    /**
     * One-shot: the first call stores the flag and returns true, and every later call returns
     * false.
     */
    public static boolean shouldShowPermissionDialog(Context context) {
        boolean shown = SharedPreferencesUtil.getValue(context, "permission_dialog", Boolean.FALSE).booleanValue();
        if (!shown) {
            SharedPreferencesUtil.put(context, "permission_dialog", Boolean.TRUE);
            return true;
        }
        return false;
    }

    /**
     * Allows one upload per 86400000 ms (24 hours) and stores the time when it returns true.
     * Example: after a stamp at t, a call at t + 86400001 returns true, but one at t + 86400000
     * returns false. An IllegalStateException yields false.
     */
    public static boolean shouldUploadStatistics(Context context) {
        try {
            long now = System.currentTimeMillis();
            long lastTime = SharedPreferencesUtil.getValue(context, "last_time_upload_statistics", 0L).longValue();
            boolean exists = SharedPreferencesUtil.contains(context, "last_time_upload_statistics");
            if (!exists || now - lastTime > 86400000L) {
                SharedPreferencesUtil.put(context, "last_time_upload_statistics", now);
                PhoneManagerLog.debug("CommonConst", "isNeedUpdateToStatistics : true");
                return true;
            }
        } catch (IllegalStateException e) {
            PhoneManagerLog.error("CommonConst", "isNeedUpdateToStatistics : false");
        }
        PhoneManagerLog.debug("CommonConst", "isNeedUpdateToStatistics : false");
        return false;
    }

    public static boolean isStatementAgreed(Context context) {
        if (context == null) {
            return false;
        }
        return isStatementAccepted(context);
    }

    /**
     * The region decides which value counts. The China check runs first and needs statement_state
     * 3, the EUEX region needs euex_statement_state 3, and any other region needs statement_state
     * 3.
     */
    public static boolean isStatementAgreedLegacy(Context context) {
        int statementState = SharedPreferencesUtil.getValue(context, "statement_state", -1).intValue();

        if (FeatureOption.isChinaRegion()) {
            return statementState == 3;
        }

        if (FeatureOption.isEuexRegion()) {
            return SharedPreferencesUtil.getValue(context, "euex_statement_state", 0).intValue() == 3;
        }
        // -1 means no state is stored yet. The older is_statement_agree boolean is migrated to 3
        // or 0, so this branch runs only once.
        if (statementState == -1) {

            boolean legacyAgreed = SharedPreferencesUtil.getValue(context, "is_statement_agree", Boolean.FALSE).booleanValue();

            if (legacyAgreed) {
                SharedPreferencesUtil.put(context, "statement_state", 3);
                PhoneManagerLog.debug("CommonConst", "isStatementAgreed: setStatementState state = 3");
                return true;
            } else {
                SharedPreferencesUtil.put(context, "statement_state", 0);
                PhoneManagerLog.debug("CommonConst", "isStatementAgreed: setStatementState state = 0");
                return false;
            }
        } else {
            return statementState == 3;
        }
    }

    private static Integer queryPhoneManagerService(Context context, int defaultValue) throws Exception {
        return Settings.System.getInt(context.getContentResolver(), "key_phonemanager_service", defaultValue);
    }

    /**
     * Any exception from the write, such as a SecurityException without write-settings access, is
     * logged and swallowed, leaving the setting unchanged.
     */
    public static void setBootAdvanceFunction(boolean isSetBootAdvance) {
        PhoneManagerLog.debug("CommonConst", "setBootAdvanceFunctionState " + isSetBootAdvance);
        try {
            Settings.System.putInt(FeatureOption.getAppContextValue().getContentResolver(),
                    "key_phonemanager_service", isSetBootAdvance ? 1 : 0);
        } catch (Exception e) {
            PhoneManagerLog.error("CommonConst", "setBootAdvanceFunctionState SecurityException!");
        }
    }

    /**
     * Ignored in all export regions. The read default of -1 means a first real score differs and
     * gets stored. The content URI is notified only when the value changed and notifyChange is
     * true.
     */
    public static void setOneKeyOptScore(int score, boolean notifyChange) {
        if (FeatureOption.isAllExpRegion()) {
            return;
        }

        BaseApplication.Companion companion = BaseApplication.Companion;
        int oldScore = SharedPreferencesUtil.getValue(companion.getAppContext(), "one_key_opt_score", -1).intValue();
        if (oldScore != score) {
            SharedPreferencesUtil.put(companion.getAppContext(), "one_key_opt_score", score);
            if (notifyChange) {
                companion.getAppContext().getContentResolver().notifyChange(
                        Uri.parse("content://com.oplus.phonemanager.QuickCardContentProvider/one_key_opt_score"),
                        null);
            }
        }
    }
}
