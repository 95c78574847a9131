/*
 * Runs a gray product data sync on a background task whenever this receiver gets a broadcast, but
 * only when a resource flag enables it. onReceive checks the flag on the receiving thread and
 * hands the rest to TaskExecutor.executeDeprecated. On that task, syncGrayProductData gives up
 * unless setup is done and provisioned. Otherwise it asks an injected ScanSettingsController to
 * push all local data to the system.
 */
package com.oplus.phonemanager.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class BootCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PhoneManagerLog.debug(TAG, "onReceive action:${intent.action}")
        if (!context.resources.getBoolean(R.bool.is_need_mclr_enter_job_scheduling)) {
            return
        }
        // The intent action is never checked, so every broadcast delivered here triggers the same
        // sync.
        TaskExecutor.executeDeprecated { syncGrayProductData(context) }
    }

    private fun syncGrayProductData(context: Context) {
        // This check runs on the executor task, so it reflects the setup state when the task runs.
        if (!FeatureOption.isSetupAndProvisioned(context)) {
            PhoneManagerLog.warn(TAG, "syncGrayProductData, but setup wizard undone")
            return
        }
        val grayProductProvider: ScanSettingsController? = Injector.injectFactory<ScanSettingsController>()
        // A missing provider and a null result from syncAllLocalDataToSystem are treated the same way: both are only
        // logged.
        if (grayProductProvider?.syncAllLocalDataToSystem(context, 1) == null) {
            PhoneManagerLog.warn(TAG, "syncGrayProductData() gray product component not exist")
        }
    }

    companion object {

        private const val TAG = "BootCompleteReceiver"
    }
}
