/*
 * Holds an optional list together with an expired flag; toString reports size 0 when items is
 * null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Locale

class CachedList<T> {
    var expired: Boolean = false
    var items: List<T>? = null

    override fun toString(): String {
        val format =
            String.format(Locale.US, "size:%d, expired:%b", if ((items != null)) items!!.size else 0, expired)
        return format
    }
}
