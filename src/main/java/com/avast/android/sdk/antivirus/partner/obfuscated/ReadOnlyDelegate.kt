/*
 * Read-only property delegate: getValue maps an owner and a property to a value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ReadOnlyDelegate<in T, out V> {
    operator fun getValue(thisRef: T, property: ReflectProperty<*>): V
}
