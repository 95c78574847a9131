/*
 * Gathers four values from a PackageDescriptor's k() result into one list, always in the same
 * order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object EntryCollections {

    fun PackageDescriptor.collectDefaultEntries() : Collection<AbstractKotlinType> {
        return listOf(k().D(), k().F(), k().t(), k().T())
    }

}
