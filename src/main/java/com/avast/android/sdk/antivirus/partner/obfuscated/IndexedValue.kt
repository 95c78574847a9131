/*
 * Data-class pair of an Int index and its value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class IndexedValue<T>(val index: Int, val value: T)
