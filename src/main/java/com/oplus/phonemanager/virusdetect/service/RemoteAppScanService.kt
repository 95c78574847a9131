/*
 * A bound service that gives every client RemoteAppScanManager.binder and clears that manager's
 * listener when the last client unbinds; the service keeps no state of its own.
 */
package com.oplus.phonemanager.virusdetect.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteAppScanManager

class RemoteAppScanService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        PhoneManagerLog.debug("RemoteAppScanService", "onBind")
        // The same binder object is returned on each bind, so all clients talk to one shared
        // manager.
        return RemoteAppScanManager.binder
    }

    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug("RemoteAppScanService", "onDestroy()")
    }

    /**
     * RemoteAppScanManager.clearListener() runs when the last client unbinds, before the default false result of super.onUnbind
     * is returned.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        PhoneManagerLog.debug("RemoteAppScanService", "onUnbind")
        RemoteAppScanManager.clearListener()
        return super.onUnbind(intent)
    }

    companion object
}
