/*
 * Asks AiUnitService whether the "image_aesthetics" feature is supported on the application
 * context, as a no-argument Boolean function.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.AiUnitService
import com.oplus.phonemanager.common.BaseApplication

internal object AiBluSupportCheck : Function0<Boolean> {

    override fun invoke(): Boolean {
        return try {
            AiUnitService.isFeatureSupported(
                BaseApplication.appContext,
                "image_aesthetics"
            )
        } catch (e: Throwable) {
            // Any throwable from the check, errors included, counts as unsupported.
            false
        }
    }
}
