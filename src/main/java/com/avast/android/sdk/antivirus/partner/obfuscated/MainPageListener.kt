package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What the main page tells the activity that hosts it.
 */
interface MainPageListener {
    /**
     * The page's window insets changed, so the host lays out its bars again.
     */
    fun onWindowInsetsChanged()
}
