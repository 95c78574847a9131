package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.s
import com.oplus.phonemanager.common.BaseApplication

internal object AiBluSupportCheck : Function0<Boolean> {

    override fun invoke(): Boolean {
        return try {
            s.a.g(
                BaseApplication.appContext,
                "image_aesthetics"
            )
        } catch (e: Throwable) {
            false
        }
    }
}
