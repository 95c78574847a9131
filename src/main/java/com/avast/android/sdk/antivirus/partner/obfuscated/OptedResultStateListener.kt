package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The optimize result layout's show and dismiss steps. Every callback defaults to a no-op, so a
 * listener overrides only the steps that it follows.
 */
interface OptedResultStateListener {
    /** The result layout starts to show. */
    fun onResultShowStart() {}

    /** The result layout is fully shown. */
    fun onResultShown() {}

    /** The result layout was dismissed. */
    fun onResultDismissed() {}
}
