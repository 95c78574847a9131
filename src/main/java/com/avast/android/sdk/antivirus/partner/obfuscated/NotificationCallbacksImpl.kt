/*
 * Implements NotificationCallbacks as a stateless singleton. Each call is forwarded to toolbar
 * click stats, the NotificationWorker rescheduler, ScanDesHelper, SafeJobScheduler or the toolbar
 * notification function.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.newrequest.notification.ToolbarEventStats
import com.oplus.phonemanager.newrequest.notification.showOrUpdateToolbarNotification
import com.oplus.phonemanager.safejob.NotificationWorker

object NotificationCallbacksImpl : NotificationCallbacks {

    override fun recordClick(context: Context, entryType: String, hasData: Boolean) =
        ToolbarEventStats.getInstance().recordClick(context, entryType, hasData)

    /**
     * Reschedules NotificationWorker specifically, passing needDelay through unchanged.
     */
    override fun rescheduleWorker(context: Context, needDelay: Boolean) =
        reschedule(context, NotificationWorker::class.java, needDelay)

    override fun getLastOptTime() = ScanDesHelper.getLastOptTime()

    override fun scheduleJob(context: Context) {
        SafeJobScheduler.schedule(context)
    }

    /**
     * forceUpdae is passed positionally as the third argument of showOrUpdateToolbarNotification.
     */
    override fun showOrUpdateToolbar(context: Context, onlyUpdate: Boolean, forceUpdae: Boolean) =
        showOrUpdateToolbarNotification(context, onlyUpdate, forceUpdae)

    override fun countRunningApps(): Int {
        return ScanDesHelper.countRunningApps()
    }

    override fun calculateOptSize(from: String): Long {
        return ScanDesHelper.calculateOptSize(from)
    }

}
