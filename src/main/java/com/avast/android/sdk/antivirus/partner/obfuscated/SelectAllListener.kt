/*
 * Callback that receives the new select-all state as an integer.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface SelectAllListener {
    fun onStateChanged(state: Int)
}
