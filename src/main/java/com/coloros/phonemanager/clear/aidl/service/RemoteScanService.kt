/*
 * Hands bound clients the binder of one RemoteScanManager kept for the service's lifetime; binding
 * marks a background scan start, unbinding clears the manager's listener, and destruction marks
 * the scan end.
 */
package com.coloros.phonemanager.clear.aidl.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanMarker
import com.oplus.phonemanager.clear.aidl.service.RemoteScanManager

class RemoteScanService : Service() {

    private val scanManager = RemoteScanManager()

    companion object {}

    override fun onBind(intent: Intent?): IBinder? {
        BackgroundScanMarker.markStart(applicationContext, 256)
        return scanManager.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Android calls onUnbind only after every client has disconnected.
        scanManager.clearListener()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        BackgroundScanMarker.markEnd(applicationContext)
        super.onDestroy()
    }
}
