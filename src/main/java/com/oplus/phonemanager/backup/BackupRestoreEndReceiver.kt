/*
 * Handles a broadcast by logging its action. It then asks the LaterScanHelper singleton to scan
 * its cached apps, passing along the context even when it is null.
 */
package com.oplus.phonemanager.backup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.virusdetect.scanmodule.virus.LaterScanHelper

private const val TAG = "BackupRestoreEndReceiver"

class BackupRestoreEndReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        PhoneManagerLog.debug(TAG, "onReceive action=${intent?.action}")
        val cachedInstance = LaterScanHelper.getInstance()
        cachedInstance.scanCacheAppsToScan(context)
    }
}
