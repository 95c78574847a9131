/*
 * Reacts to the system locale-changed broadcast. onReceive acts only on ACTION_LOCALE_CHANGED: it
 * refreshes the two date-format helpers directly and passes handleLocaleChanged to
 * TaskExecutor.executeDeprecated. handleLocaleChanged then reapplies the locale configuration,
 * marks the clear sub-card as finished, redraws the toolbar notification and asks the widgets to
 * update.
 */
package com.oplus.phonemanager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.LocaleConfigHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageAndTimeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.oplus.phonemanager.newrequest.notification.ToolbarNotificationHelperKt;

/**
 * 监听系统语言变更的广播。
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    /**
     * 语言切换后刷新与本地化相关的配置、通知栏和小部件。
     */
    private static void handleLocaleChanged(Context context) {
        PhoneManagerLog.debug("LocaleChangeReceiver", "onReceive() handleLocaleChanged");
        // The two configuration helpers receive the application context, while the notification
        // and widget calls below use the receiver's context as passed in.
        LocaleConfigHelper.applyLocale(context.getApplicationContext());
        ClearBoostWidgetManager.markClearSubCardFinished(context.getApplicationContext());
        // 语言变更后刷新常驻通知栏与小部件
        ToolbarNotificationHelperKt.showOrUpdateToolbarNotification(context, true, true);
        ClearBoostWidgetManager.sendWidgetUpdateBroadcast(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PhoneManagerLog.debug("LocaleChangeReceiver", "onReceive: " + action);
        // Any other action reaching this receiver is only logged, and nothing is refreshed.
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            TaskExecutor.executeDeprecated(() -> handleLocaleChanged(context));
            StorageAndTimeUtils.refreshDateFormatter();
            StorageUtils.refreshDateFormat();
        }
    }
}
