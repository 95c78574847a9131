/*
 * Base class for registries whose subclasses store values under a class's qualified name.
 * Subclasses expose those values as an indexed list that is used for iteration and emptiness
 * checks.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.util.TypeRegistry

abstract class TypeKeyedRegistry<K : Any, V : Any> : Iterable<V> {
    protected abstract fun getValues(): IndexedList<V>
    protected abstract fun getRegistry(): TypeRegistry<K, V>
    protected abstract fun putValue(key: String, value: V)

    protected fun register(tClass: ClassReference<out K>, value: V) =
        putValue(tClass.qualifiedName()!!, value)

    final override fun iterator(): Iterator<V> = getValues().iterator()

    fun isEmpty() = getValues().size == 0

    abstract class RegistryProperty<K : Any, V : Any, T : V>(private val index: Int) {
        @Suppress("UNCHECKED_CAST")
        protected fun getValue(thisRef: TypeKeyedRegistry<K, V>): T = thisRef.getValues()[index] as T
    }
}
