/*
 * A bound service that, on bind, fetches the shared RemoteVirusScanManager and returns its binder.
 * On unbind it drops the manager's client listener, so no callbacks go to a departed client, and
 * it returns super.onUnbind's false result.
 */
package com.oplus.phonemanager.virusdetect.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class RemoteVirusService : Service() {

    private var mScanManager: RemoteVirusScanManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        PhoneManagerLog.debug(TAG, "onBind")
        mScanManager = RemoteVirusScanManager.obtain()
        return mScanManager?.getBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug(TAG, "onDestroy()")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        PhoneManagerLog.debug(TAG, "onUnbind")
        mScanManager?.clearListener()
        return super.onUnbind(intent)
    }

    companion object {
        private const val TAG = "RemoteVirusService"
    }
}
