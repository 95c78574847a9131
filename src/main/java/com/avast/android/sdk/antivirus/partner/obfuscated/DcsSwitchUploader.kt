/*
 * uploadSwitches only writes one info log line and never uses its Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object DcsSwitchUploader {
    @JvmStatic
    public fun uploadSwitches(context: Context) {
        PhoneManagerLog.info("AiVoiceDetectDCSUtils", "uploadSwitches export")
    }
}
