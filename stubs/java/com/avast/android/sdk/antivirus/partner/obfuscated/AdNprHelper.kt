// Stand-in for the ad SDK's notification-permission ad prompt: ad services are not rebuilt, so it shows no ad.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object AdNprHelper {
    @JvmStatic
    fun show(context: Context) {
        PhoneManagerLog.info("AdNprHelper", "show: no ad service, nothing shown")
    }
}
