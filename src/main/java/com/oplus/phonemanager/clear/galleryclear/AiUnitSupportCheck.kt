/*
 * Asks AiUnitService whether it is supported at all on the application context.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.AiUnitService
import com.oplus.phonemanager.common.BaseApplication

internal object AiUnitSupportCheck : Function0<Boolean> {

    override fun invoke(): Boolean = try {
        AiUnitService.isSupported(
            BaseApplication.appContext
        )
    } catch (e: Throwable) {
        // A failure of any kind yields false.
        false
    }
}
