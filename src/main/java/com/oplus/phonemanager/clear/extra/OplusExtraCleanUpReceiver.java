/*
 * Handles the extra clean-up broadcast. onReceive checks the action and an accepted caller code
 * from the "scan_from" extra, then runs startCleanService on a background executor.
 * startCleanService passes through several guards: app platform available, user setup complete,
 * and no pending statement prompt. For caller code 1 it also reports voice-call statistics and
 * schedules a MorningCallManager scan whose modules depend on the stored clear time and auto-clear
 * option. Every path that passes the guards starts OplusExtraCleanUpService with the caller code
 * and auto_clean flag, except the caller-1 path where the auto clear is skipped. The context field
 * is stored by onReceive and read by reportVoiceCallStatistics.
 */
package com.oplus.phonemanager.clear.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.ReceiverEntryStep;
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.ExtraCleanUpReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ExtraCleanUpCallers;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import com.oplus.phonemanager.clear.aidl.service.OplusExtraCleanUpService;
import com.oplus.phonemanager.clear.scanmodule.trash.MorningCallManager;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.ad.AdHelper;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.utils.VoiceCallNCStatisticsUtils;

public class OplusExtraCleanUpReceiver extends BroadcastReceiver {

    /**
     * Replaced on every onReceive call; reportVoiceCallStatistics reads it, so it is only valid
     * after onReceive has run.
     */
    private Context context;

    /**
     * Runs on the executor thread: scans with whatever modules the caller added, passing 10000L,
     * then cleans those modules up, so modules must be added before this is scheduled.
     */
    private static void runMorningCallTask(MorningCallManager manager) {
        manager.startAutoScan3(10000L);
        manager.cleanUpModules();
    }

    /**
     * Scheduled right after a new clear_time was stored; on this path the trash clear module is
     * never added.
     */
    private static void runMorningCallTaskAfterClear(MorningCallManager manager) {
        manager.startAutoScan3(10000L);
        manager.cleanUpModules();
    }

    /**
     * Each failed guard only logs and returns, so the service is not started and nothing is
     * reported.
     */
    private void startCleanService(Context context, Intent intent, int callerFrom) {
        if (!PackageUtils.isAppPlatformAvailable(context)) {
            PhoneManagerLog.debug("OplusExtraCleanUpReceiver", "return because of app-platform unavailability");
            return;
        }
        if (!FeatureOption.isUserSetupComplete(context)) {
            PhoneManagerLog.debug("OplusExtraCleanUpReceiver", "onReceive(), isSetupWizardDone Boot wizard stage");
            return;
        }
        StatisticsReporter.init(context, true);
        ReceiverEntryStep.instance.run();
        // While the statement prompt is still needed no clean-up runs; for the extra clean-up
        // action a cleaned size of 0L is reported instead.
        if (AppSettings.needsStatementPrompt(context)) {
            PhoneManagerLog.debug("OplusExtraCleanUpReceiver", "onReceive() isBasicFunctionState = true");
            if (TextUtils.equals(intent.getAction(), "oplus.intent.action.EXTRA_CLEAN_UP")) {
                PhoneManagerLog.debug("OplusExtraCleanUpReceiver","speech clean , size = 0");
                ExtraCleanUpReporter.reportCleanedSize(context, 0L);
            }
            return;
        }
        // Caller code 1 additionally gets statistics and a scheduled morning scan; other accepted
        // codes go straight to the service start.
        if (callerFrom == 1) {
            reportVoiceCallStatistics();
            FeatureToggle.setCacheValid(context, false);
            SharedPreferences sharedPreferences = context.getSharedPreferences("main_settings", 0);
            // 0L when no clean-up was ever stamped; checkIfClear compares it with the autoClear
            // option index.
            long clearTime = sharedPreferences.getLong("clear_time", 0L);
            // A missing "auto_clear" key falls back to AdHelper.getDefaultAutoClearIndex().
            int autoClear = sharedPreferences.getInt("auto_clear", AdHelper.getDefaultAutoClearIndex());
            MorningCallManager morningCallManager = new MorningCallManager(context.getApplicationContext());
            morningCallManager.addOneKeyBoostModule();
            morningCallManager.addExtraModules();
            // clear_time is stamped with the current time before the task is scheduled, so the
            // next broadcast compares against the new time; apply writes it asynchronously.
            if (AutoClearUtils.INSTANCE.checkIfClear(clearTime, autoClear)) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong("clear_time", System.currentTimeMillis());
                edit.apply();
                TaskExecutor.executeDeprecated(() -> runMorningCallTaskAfterClear(morningCallManager));
            } else {
                // The trash clear module is added only on the skipped path, and only in the exp
                // region on devices that are not tablets.
                if (FeatureOption.isExpRegion() && !FeatureOption.isTablet()) {
                    morningCallManager.addTrashClearModule();
                }
                PhoneManagerLog.debug("OplusExtraCleanUpReceiver", "morning auto clear not apply because of user's option");
                TaskExecutor.executeDeprecated(() -> OplusExtraCleanUpReceiver.runMorningCallTask(morningCallManager));
                // No clean-up service is started when the user's option skips the auto clear
                return;
            }
        }
        // Thread level 2 is set before the service starts, on each path that reaches here.
        ScanThreadManager.getInstance().setThreadLevel(2);
        // startService can throw, for example when Android refuses a background service start; the
        // error is logged and the broadcast ends there.
        try {
            Intent intent2 = new Intent(context, OplusExtraCleanUpService.class);
            intent2.putExtra("scan_from", callerFrom);
            // auto_clean is copied from the incoming intent, false when absent.
            intent2.putExtra("auto_clean", IntentExtras.getBooleanExtra(intent, "auto_clean", false));
            context.startService(intent2);
        } catch (Exception e) {
            PhoneManagerLog.error("OplusExtraCleanUpReceiver", "start service error " + e);
        }
    }

    /**
     * Relies on this.context being set; the two Fc reports run only when isRealmeVoiceCallNcV2 is
     * true.
     */
    private void reportVoiceCallStatistics() {
        VoiceCallNCStatisticsUtils.INSTANCE.reportSwitchState(this.context);
        VoiceCallNCStatisticsUtils.INSTANCE.reportAppEnabledStatus(this.context);
        if (FeatureOption.isRealmeVoiceCallNcV2()) {
            VoiceCallNCStatisticsUtils.INSTANCE.reportFcSwitchState(this.context);
            VoiceCallNCStatisticsUtils.INSTANCE.reportFcAppEnabledStatus(this.context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any check, so later statistics calls use this broadcast's context.
        this.context = context;
        if (!(TextUtils.equals(intent.getAction(), "oplus.intent.action.EXTRA_CLEAN_UP")
                || (TextUtils.equals(intent.getAction(), "oplus.intent.action.EXTRA_CLEAN_UP")))) {
            return;
        }
        // A missing extra gives 0, which is then tested against ExtraCleanUpCallers.accepted like
        // any other code.
        int scanFrom = IntentExtras.getIntExtra(intent, "scan_from", 0);
        PhoneManagerLog.debug("OplusExtraCleanUpReceiver", "onReceive() it start auto clear! caller = " + scanFrom);
        // Only accepted callers start the clean-up work
        if (ExtraCleanUpCallers.accepted.contains(scanFrom)) {
            // The lambda captures context, intent and scanFrom, so the guarded work and service
            // start run off the receiver's thread.
            TaskExecutor.executeDeprecated(() -> {
                startCleanService(context, intent, scanFrom);
            });
        }
    }
}
