/*
 * Property contract that exposes the object it delegates to and a getter that also supplies the
 * property's value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface DelegatedProperty<V : Any?> : Callable2<V>, ResultSupplier<V> {

    val delegate: Any
    val getter: Getter<V>

    interface Getter<V : Any?> : Callable2.Getter<V>, ResultSupplier<V>
}
