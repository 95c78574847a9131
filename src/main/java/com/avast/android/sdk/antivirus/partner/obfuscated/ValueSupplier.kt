package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Supplies the current DayDefaults through a property read, and a SuppliedValue on each call.
 */
interface ValueSupplier {
    val value: DayDefaults

    /**
     * Single-method contract; every call must produce a SuppliedValue.
     */
    fun supply(): SuppliedValue
}
