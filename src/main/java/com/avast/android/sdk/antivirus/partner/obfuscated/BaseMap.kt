/*
 * Abstract base class for MutableMap implementations, carrying a single static companion helper.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class BaseMap<K, V> : MutableMap<K, V> {
    companion object {
        @JvmStatic
        fun entryToString(map: BaseMap<*, *>, entry: Map.Entry<*, *>): String {
            throw NullPointerException()
        }
    }
}
