package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.AbstractList

/**
 * Skeletal implementation of the [MutableList] interface on top of [java.util.AbstractList].
 */
internal abstract class AbstractMutableList<E> protected constructor() : AbstractList<E>(), MutableList<E> {
    public abstract override val size: Int
    public abstract override fun add(index: Int, element: E): Unit
    public abstract override fun removeAt(index: Int): E
    public abstract override operator fun set(index: Int, element: E): E
}
