package com.avast.android.sdk.antivirus.partner.obfuscated

object SharedIntCache {
    /**
     * One value shared by every caller, since the holder is an object.
     */
    val cache = ObservableValue<Int>()
}
