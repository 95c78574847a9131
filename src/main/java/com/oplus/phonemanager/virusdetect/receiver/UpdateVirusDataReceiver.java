/*
 * Starts a virus data update from Wi-Fi state broadcasts by asking VirusEngine to check the
 * network. The settings checks run before the intent is read. After them, the broadcast must carry
 * a connected NetworkInfo outside a deep-sleep restore, the live Wi-Fi state must agree, and no
 * recent database check may be recorded. Only then is an UpdateListenerImpl built and passed to
 * checkNetwork.
 */
package com.oplus.phonemanager.virusdetect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs;
import com.avast.android.sdk.antivirus.partner.obfuscated.NetworkStatusKt;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateListenerImpl;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;

/**
 * Starts a virus engine update when Wi-Fi connects. This happens only if network use is allowed,
 * AppSettings.isBeyondCtaGap passes, and auto update is switched on.
 */
public class UpdateVirusDataReceiver extends BroadcastReceiver {
    private static final String TAG = "UpdateVirusDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!VirusCommonUtils.isNetworkAllowed(context) || !AppSettings.isBeyondCtaGap(context)) {
            PhoneManagerLog.debug(TAG, "NOT allow network or not beyond gap, return.");
            return;
        }
        // 先判断#[[VirusDb#Auto#Update#Open]#]#开关是否开启
        boolean enableAutoUpdate = AutoUpdateConfigs.isVirusDataAutoUpdateAvailable(context);
        PhoneManagerLog.debug(TAG, "AutoUpdateOpen, isOpen = " + enableAutoUpdate);
        // With the auto-update switch off, the broadcast is dropped before any intent parsing.
        if (!enableAutoUpdate) {
            return;
        }
        // Only the Wi-Fi STATE_CHANGE action is handled; a null intent or any other action does
        // nothing.
        if (intent != null && "android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            boolean isDeepSleepRestore = intent.getBooleanExtra("deepsleeprestore", false);
            //深度休眠不执行后台操作
            intent.setExtrasClassLoader(getClass().getClassLoader());
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            // A missing networkInfo extra counts as not connected.
            boolean isWifiConnected = networkInfo != null && networkInfo.isConnected();
            // The broadcast's NetworkInfo and the current state from NetworkStatusKt must both
            // report Wi-Fi as connected.
            if (!isDeepSleepRestore && isWifiConnected) {
                // 仅在wifi连接被打开的时候执行更新引擎操作
                if (!NetworkStatusKt.isWifiConnected(context)) {
                    return;
                }
                // Skips the update when VirusRomUpdateUtil records a recent database check.
                if (VirusRomUpdateUtil.isVirusDbCheckedRecently(context)) {
                    return;
                }
                UpdateListenerImpl listener = new UpdateListenerImpl(context);
                VirusEngine virusEngine = VirusEngine.getInstance(context);
                virusEngine.checkNetwork(context, listener, true);
            }
        }
    }
}
