/*
 * Interface for a list provider, with get returning the current items and reset.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ResettableList<T> {

    fun reset()

    fun get(): List<T>
}
