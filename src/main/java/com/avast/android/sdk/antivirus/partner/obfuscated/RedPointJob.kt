/*
 * Runs a red-point pass through RedPointManager. It turns badge reset off and refreshes the
 * threshold, then saves whether the app-management entry should show a red point. Finally it calls
 * reShowBadgeCount and updateStatic with the application context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

import com.oplus.phonemanager.common.redpoint.RedPointManager

/**
 * Red point feature.
 */
class RedPointJob: IJobTriggerScan {
    private companion object {
        private const val TAG = "RedPointJobTrigger"
    }
    override fun getName(): String {
        return "RedPointJob"
    }

    override fun startDefaultScan(context: Context) {
        PhoneManagerLog.debug(TAG, "scan start")
        RedPointManager.apply {
            this.setBadgeReset(false)
            this.updateThreshold()
            val appManagerEntryInfo = AppManagementEntry()
            // Because && stops early, checkAndRecordFirstShow is reached only when the entry is
            // available.
            if (appManagerEntryInfo.isAvailable(context) && this.checkAndRecordFirstShow(appManagerEntryInfo.order)) {
                val showRedPoint = appManagerEntryInfo.shouldShowRedPoint()
                PhoneManagerLog.debug(TAG, "scan appManagerEntryInfo showRedPoint=$showRedPoint")
                this.saveResult(appManagerEntryInfo.order, showRedPoint, false)
            }
            this.reShowBadgeCount(true)
            this.updateStatic(context.applicationContext)
        }
        PhoneManagerLog.debug(TAG, "scan end")
    }

    /**
     * startDefaultScan keeps no job or handle, so there is nothing here to stop.
     */
    override fun cancel() {
        // nothing to do.
    }

}
