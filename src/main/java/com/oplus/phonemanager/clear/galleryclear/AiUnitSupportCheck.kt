package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.s
import com.oplus.phonemanager.common.BaseApplication

internal object AiUnitSupportCheck : Function0<Boolean> {

    override fun invoke(): Boolean = try {
        s.a.f(
            BaseApplication.appContext
        )
    } catch (e: Throwable) {
        false
    }
}
