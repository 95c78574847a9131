package com.avast.android.sdk.antivirus.partner.obfuscated

/** Starts virus database checks and updates for a listener, or cancels them. */
interface Updater {
    fun check(updateListener: UpdateListener?, isBack: Boolean)

    fun cancel()

    fun update(updateListener: UpdateListener?)
}
