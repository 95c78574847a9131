package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.drawable.Drawable

/**
 * One app row of the voice-call noise-cancellation pages: the package (null until it is found
 * installed), when it was last updated (the rows' order), its label and icon.
 */
class VoiceCallAppInfo {
    var packageName: String? = null
    var lastUpdateTime: Long = 0L
    var label: String? = null
    var icon: Drawable? = null
}
