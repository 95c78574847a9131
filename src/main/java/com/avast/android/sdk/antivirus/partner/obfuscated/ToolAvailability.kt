package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * Whether the speaker dust clean is offered: the device's audio says its speaker can be cleaned.
 */
object ToolAvailability {
    @JvmStatic
    fun isAvailable(context: Context): Boolean = FeatureOption.isSpeakerCleanSupported()
}
