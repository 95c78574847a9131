package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Supplies the current DayDefaults through a property read.
 */
interface ValueSupplier {
    val value: DayDefaults
}
