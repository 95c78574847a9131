package com.oplus.phonemanager.library_virus.common

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.dm2
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusWhiteListCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

abstract class AbsSelfProtectService : Service() {

    /**
     * Binding returns no binder. The bind only triggers the addStageProtect call and the getSelfProtector()
     * call.
     */
    override fun onBind(intent: Intent): IBinder? {
        PhoneManagerLog.debug(TAG, "onBind")
        OplusWhiteListCompat.addStageProtect(this, "com.oplus.phonemanager")
        // the result is not kept; the subclass only has to be asked for it
        getSelfProtector()
        return null
    }

    protected abstract fun getSelfProtector(): dm2

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the addStageProtect call made in onBind, with the same package name.
        OplusWhiteListCompat.removeStageProtect(this, "com.oplus.phonemanager")
    }

    override fun onUnbind(intent: Intent): Boolean {
        PhoneManagerLog.debug(TAG, "onUnbind")
        return super.onUnbind(intent)
    }

    companion object {
        private const val TAG = "AbsSelfProtectService"
    }
}
