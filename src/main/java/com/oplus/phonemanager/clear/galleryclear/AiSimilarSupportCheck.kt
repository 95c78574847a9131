/*
 * Asks AiUnitService whether the "image_near_dup" feature is supported on the application context,
 * as a no-argument Boolean function.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.AiUnitService
import com.oplus.phonemanager.common.BaseApplication

internal object AiSimilarSupportCheck : Function0<Boolean> {

    override fun invoke(): Boolean {
        return try {
            AiUnitService.isFeatureSupported(
                BaseApplication.appContext,
                "image_near_dup"
            )
        } catch (e: Throwable) {
            // Any throwable from the check, errors included, counts as unsupported.
            false
        }
    }
}
