/*
 * Readable property that also has a setter called with a receiver and a new value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface MutableProperty<T, V> : PropertyAccessor<T, V>, SettableProperty<V> {
    override fun getSetter(): Setter<T, V>

    public interface Setter<T, V> : SettableProperty.Setter<V>, Function2<T, V, Unit>
}
