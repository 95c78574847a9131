/*
 * Reacts to a broadcast by reporting an ad event, calling ShortcutAddedTime.record and
 * ClearStatistics.report, showing a short toast, reporting a success key-value and finally
 * notifying every CardAddNotifier callback. All steps run in this fixed order on the receiving
 * thread.
 */
package com.oplus.phonemanager.common.helper

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.CardAddNotifier
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutAddedTime
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption

class SystemAccelerationShortcutReceiver : BroadcastReceiver() {
    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    override fun onReceive(context: Context, intent: Intent) {
        AdUtils.reportAdEvent("SystemAccelerationShortcutReceiver onReceive")
        context.apply {
            // The same value 2 is passed to ShortcutAddedTime.record and to every CardAddNotifier callback below.
            ShortcutAddedTime.record(this, 2)
            ClearStatistics.report(this, "system_acceleration_add")
            // When FeatureOption.isOnePBrand() is true a different toast string is shown; every
            // other step is the same in both cases.
            if (FeatureOption.isOnePBrand()) {
                Toast.makeText(this, R.string.feature_has_add_common_toast, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.widget_added_assignment, Toast.LENGTH_SHORT).show()
            }
            StatisticsReporter.reportKeyValue(this, "back_add_system_opt_shortcut_success", "value", "success")
            // Listeners are notified last, after the toast and the report.
            CardAddNotifier.getCallbacks().forEach { it.onCardAdded(2) }
        }
    }

    companion object
}
