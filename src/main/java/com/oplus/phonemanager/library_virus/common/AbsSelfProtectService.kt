package com.oplus.phonemanager.library_virus.common

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.dm2
import com.avast.android.sdk.antivirus.partner.obfuscated.i54
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9

abstract class AbsSelfProtectService : Service() {

    /**
     * Binding returns no binder. The bind only triggers the i54.a call and the getSelfProtector()
     * call.
     */
    override fun onBind(intent: Intent): IBinder? {
        Logger9.debug(TAG, "onBind")
        i54.a(this, "com.oplus.phonemanager")
        // the result is not kept; the subclass only has to be asked for it
        getSelfProtector()
        return null
    }

    protected abstract fun getSelfProtector(): dm2

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the i54.a call made in onBind, with the same package name.
        i54.b(this, "com.oplus.phonemanager")
    }

    override fun onUnbind(intent: Intent): Boolean {
        Logger9.debug(TAG, "onUnbind")
        return super.onUnbind(intent)
    }

    companion object {
        private const val TAG = "AbsSelfProtectService"
    }
}
