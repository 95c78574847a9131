package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The callers ("scan_from") whose extra clean-up broadcasts the extra clean-up receiver accepts:
 * the morning call (1), which the debug tool's clean trigger also sends as. No file holds the
 * number of any other caller.
 */
object ExtraCleanUpCallers {
    @JvmField
    val accepted: Set<Int> = setOf(1)
}
