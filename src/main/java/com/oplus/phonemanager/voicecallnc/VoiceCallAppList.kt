/*
 * Gson model of the stored NC app list, holding enabled and disabled package sets.
 */
package com.oplus.phonemanager.voicecallnc

import android.util.ArraySet

import androidx.annotation.Keep

@Keep
class VoiceCallAppList {
    var enabled: MutableSet<String> = ArraySet()
    var disabled: MutableSet<String> = ArraySet()
}
