/*
 * Accessor that doubles as a function from receiver T to value V and exposes a Getter of the same
 * shape.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface PropertyAccessor<T, V> : Callable2<V>, Function1<T, V> {
    interface Getter<T, V> : Callable2.Getter<V>, Function1<T, V>
    val getter: Getter<T, V>

    fun get(receiver: T): V
    fun getDelegate(receiver: T): Any?
}
