package com.oplus.phonemanager.clear.systemresource

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.wrapper.os.ServiceManager

/**
 * The system resource cleanup at the app's start: it is offered only where the system's clear
 * service runs, and the switch that the cleanup reads ("key_sp_system_clear_enable", 1 on) is set
 * from that.
 */
object SystemResourceHelper {
    private const val TAG = "SystemResourceHelper"

    @JvmStatic
    fun init() {
        val available = runCatching { ServiceManager.getService("SystemClearService") != null }.getOrDefault(false)
        PhoneManagerLog.debug(TAG, "init, system clear service available: $available")
        SharedPreferencesUtil.put(BaseApplication.getAppContext(), "key_sp_system_clear_enable", if (available) 1 else 0)
    }
}
