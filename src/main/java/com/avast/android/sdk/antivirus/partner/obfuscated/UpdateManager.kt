package com.avast.android.sdk.antivirus.partner.obfuscated

/** Checks for and installs a new virus database of one engine, reporting to its listener. */
interface UpdateManager {
    fun check(isBack: Boolean)

    fun setListener(listener: UpdateListener)

    fun cancel()

    fun update()
}
