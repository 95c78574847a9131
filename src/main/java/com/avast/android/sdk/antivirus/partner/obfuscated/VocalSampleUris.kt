package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.Uri

/**
 * Where the vocal prominence page's voice samples are: the app's raw resource of the sample
 * named [name] ("on", "off", or "exp_on"/"exp_off" outside Chinese locales; [isOn] for the
 * samples with vocal prominence on). Without such a resource the player is not made and a tap only
 * changes the views.
 */
object VocalSampleUris {
    @JvmStatic
    fun sampleUri(isOn: Boolean, name: String): Uri {
        // The name already tells the on sample from the off one.
        return Uri.parse("android.resource://com.oplus.phonemanager/raw/vocal_prominence_sample_$name")
    }
}
