package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * What the notification and toolbar code offers to other parts (through Koin): click records,
 * the notification worker and job, the toolbar notification and the optimize figures it shows.
 */
interface NotificationCallbacks {
    fun recordClick(context: Context, entryType: String, hasData: Boolean)

    fun rescheduleWorker(context: Context, needDelay: Boolean)

    fun getLastOptTime(): Long

    fun scheduleJob(context: Context)

    fun showOrUpdateToolbar(context: Context, onlyUpdate: Boolean, forceUpdae: Boolean)

    fun countRunningApps(): Int

    fun calculateOptSize(from: String): Long
}
