/*
 * Serializes sets through the shared collection logic, decoding elements into an insertion-ordered
 * LinkedHashSet that is returned directly as the result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

class SetSerializer<E>(eSerializer: ContextualSerializerWrapper<E>) :
    CollectionSerializerBase<E, Set<E>, LinkedHashSet<E>>(eSerializer) {
    override val descriptor: SerialDescriptor = SetDescriptor(eSerializer.descriptor)

    override fun createBuilder(): LinkedHashSet<E> = LinkedHashSet()
    override fun builderSize(builder: LinkedHashSet<E>): Int = builder.size
    override fun checkBuilderSize(builder: LinkedHashSet<E>, size: Int) {}
    /**
     * The index is ignored and duplicates collapse, so the decoded set can be smaller than the
     * number of elements read.
     */
    override fun insertElement(builder: LinkedHashSet<E>, index: Int, element: E) {
        builder.add(element)
    }

    override fun toBuilder(collection: Set<E>): LinkedHashSet<E> {
        return collection as? LinkedHashSet<E> ?: LinkedHashSet(collection)
    }

    override fun toResult(builder: LinkedHashSet<E>): Set<E> = builder
}
