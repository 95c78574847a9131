package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Any object that has a weight
 */
interface Weighted {
    /** Return the associated weight **/
    fun weight(): Int
}
