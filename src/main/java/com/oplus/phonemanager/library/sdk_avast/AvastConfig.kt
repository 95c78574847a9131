/*
 * Offers a lazily created single instance whose initSDK only writes a debug log.
 */
package com.oplus.phonemanager.library.sdk_avast

import android.app.Application
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class AvastConfig {
    /**
     * initSDK logs with this instance tag, not the companion's TAG.
     */
    private val TAG = "AvastConfig"

    fun initSDK(application: Application) {
        PhoneManagerLog.debug(TAG, "init avast sdk")
    }

    companion object {
        private val TAG = "RegisterSDK_AvastConfig"
        val instance: AvastConfig by lazy {
            AvastConfig()
        }
    }
}
