/*
 * Process-wide singleton holding one observable integer that any component can post to or observe.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.MutableLiveData

object SharedIntCache {
    val cache = MutableLiveData<Int>()
}
