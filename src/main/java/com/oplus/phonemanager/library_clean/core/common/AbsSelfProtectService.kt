/*
 * A bound service base class: on bind it adds stage protection for the "com.oplus.phonemanager"
 * package through OplusWhiteListCompat and then asks the subclass to build its SelfProtectApi, and
 * on destroy it removes that protection again.
 */
package com.oplus.phonemanager.library_clean.core.common

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.SelfProtectApi
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusWhiteListCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

abstract class AbsSelfProtectService: Service() {

    override fun onBind(intent: Intent): IBinder? {
        PhoneManagerLog.debug("AbsSelfProtectService", "onBind")
        // Paired with removeStageProtect in onDestroy using the same package string; keep both strings equal.
        OplusWhiteListCompat.addStageProtect(this, "com.oplus.phonemanager")
        // Runs after addStageProtect, so the protection is already in place when the subclass
        // builds its API.
        createSelfProtectApi()
        // No IBinder is returned, so binding clients get no interface from this base class.
        return null
    }

    protected abstract fun createSelfProtectApi(): SelfProtectApi

    override fun onDestroy() {
        super.onDestroy()
        OplusWhiteListCompat.removeStageProtect(this, "com.oplus.phonemanager")
    }

    override fun onUnbind(intent: Intent): Boolean {
        PhoneManagerLog.debug("AbsSelfProtectService", "onUnbind")
        return super.onUnbind(intent)
    }

    companion object
}
