/*
 * Holds a private, initially empty HashMap with String keys and Int values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.HashMap

open class CounterMap {
    private val counts: MutableMap<String, Int> = HashMap()
}
