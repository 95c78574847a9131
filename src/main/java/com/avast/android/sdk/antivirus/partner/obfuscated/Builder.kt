/*
 * Mutable string values that build turns into a ValueObserver.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Builder : MutableStringValues {
    fun build(): ValueObserver
}
