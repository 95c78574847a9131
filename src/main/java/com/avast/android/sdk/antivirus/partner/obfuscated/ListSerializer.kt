/*
 * Plugs ArrayList operations into CollectionSerializerBase: a new empty builder, its size and
 * capacity, indexed insertion, and conversion between the finished List and a builder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Serializer for [List] values, built through an [ArrayList].
 */
class ListSerializer<E>(element: ContextualSerializerWrapper<E>) :
    CollectionSerializerBase<E, List<E>, ArrayList<E>>(element) {

    override val descriptor: SerialDescriptor = ArrayListDescriptor(element.descriptor)


    override fun builder(): ArrayList<E> = arrayListOf()

    override fun builderSize(builder: ArrayList<E>): Int = builder.size

    /**
     * The builder itself is returned as the result, without copying.
     */
    override fun toResult(builder: ArrayList<E>): List<E> = builder

    /**
     * An ArrayList input is reused as the builder; any other List is copied into a new one.
     */
    override fun toBuilder(list: List<E>): ArrayList<E> = list as? ArrayList<E> ?: ArrayList(list)

    override fun ensureBuilderCapacity(builder: ArrayList<E>, capacity: Int) {
        builder.ensureCapacity(capacity)
    }

    override fun insertAt(builder: ArrayList<E>, index: Int, element: E) {
        builder.add(index, element)
    }
}
