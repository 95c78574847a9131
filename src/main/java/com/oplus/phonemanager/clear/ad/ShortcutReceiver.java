/*
 * Handles a received broadcast by logging an ad event, recording a time, reporting statistics,
 * showing a toast and then notifying each registered card-add callback. The toast text depends on
 * whether the shortcut notice feature is supported. Every callback is sent the value 0.
 */
package com.oplus.phonemanager.clear.ad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.CardAddNotifier;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutAddedTime;
import com.oplus.phonemanager.common.R;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class ShortcutReceiver extends BroadcastReceiver {
    /**
     * Sends 0 to one callback. onReceive applies this to each callback from getCallbacks, so if
     * none is registered, nothing is sent.
     */
    private static void dispatchDefault(CardAddNotifier.Callback callback) {
        callback.onCardAdded(0);
    }

    @Override
    @SuppressLint({"UnsafeBroadcastReceiverActionDetector"})
    public void onReceive(Context context, Intent intent) {
        AdUtils.reportAdEvent("ShortcutReceiver onReceive");
        ShortcutAddedTime.record(context, 0);
        ClearStatistics.report(context, "add_success");
        // Unsupported shows the widget-added text and supported shows the shortcut-added text;
        // both use the short duration.
        if (!FeatureOption.isShortcutNoticeSupported()) {
            Toast.makeText(context, R.string.widget_added_assignment, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.shortcut_add_success_notice, Toast.LENGTH_SHORT).show();
        }
        StatisticsReporter.reportKeyValue(context, "back_add_clear_shortcut_success", "value", "success");
        CardAddNotifier.getCallbacks().forEach(callback -> dispatchDefault(callback));
    }
}
