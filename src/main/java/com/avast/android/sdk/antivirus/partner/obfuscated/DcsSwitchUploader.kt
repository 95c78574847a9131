package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object DcsSwitchUploader {
    @JvmStatic
    public fun uploadSwitches(context: Context) {
        Logger9.info("AiVoiceDetectDCSUtils", "uploadSwitches export")
    }
}
