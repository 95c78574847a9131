package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * A start step of the application's background thread, run in every process that gets past the
 * device gates, right after the trash-scan paths are set up. No caller shows more of it.
 */
object BackgroundStartStep {

    @JvmStatic
    fun run(context: Context) {
        PhoneManagerLog.debug("rb4", "start step")
    }
}
