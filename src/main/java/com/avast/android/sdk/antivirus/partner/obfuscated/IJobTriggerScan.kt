package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * One job of the background safe scan (SafeJobManager's "IJobTriggerScan"): its name, its scan
 * and how it is cancelled. A job that takes neither the time limit nor the light-scan flag runs
 * its default scan.
 */
interface IJobTriggerScan {

    fun cancel()

    fun startScan(context: Context, timeLimit: Long) {
        startDefaultScan(context)
    }

    fun getName(): String

    fun startDefaultScan(context: Context)

    fun runScan(context: Context, timeLimit: Long, lightScan: Boolean) {
        startScan(context, timeLimit)
    }
}
