package com.avast.android.sdk.antivirus.partner.shields.appinstallshield

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives package installs and updates while the app install shield runs, and queues a scan of
 * each package.
 */
open class AppInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppInstallWorker.enqueue(context, intent)
    }
}
