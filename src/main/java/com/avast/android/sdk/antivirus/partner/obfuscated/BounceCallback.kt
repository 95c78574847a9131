package com.avast.android.sdk.antivirus.partner.obfuscated

/** Told by the pull-down layout when a pull passed its threshold and the page should refresh. */
interface BounceCallback {
    fun startRefresh()
}
