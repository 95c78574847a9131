package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What a DialogCrossActivity result does: callers map each result type to one action.
 */
fun interface ClickAction {
    fun onClick()
}
