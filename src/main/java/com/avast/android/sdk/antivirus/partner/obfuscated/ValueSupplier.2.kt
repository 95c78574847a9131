package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Single-method contract; every call must produce a SuppliedValue.
 */
interface ValueSupplier {
    fun supply(): SuppliedValue
}
