package com.oplus.phonemanager.virusdetect.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.yq4

class RemoteAppScanService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        w44.c("RemoteAppScanService", "onBind")
        return yq4.f()
    }

    override fun onDestroy() {
        super.onDestroy()
        w44.c("RemoteAppScanService", "onDestroy()")
    }

    /**
     * yq4.i() runs when the last client unbinds, before the default false result of super.onUnbind
     * is returned.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        w44.c("RemoteAppScanService", "onUnbind")
        yq4.i()
        return super.onUnbind(intent)
    }

    companion object
}
