/*
 * Encodes and decodes a collection by handing each element to one element serializer. Subclasses
 * supply the size, the iterator, the descriptor and how a decoded element goes into a builder.
 * Encoding writes a collection header with the size, then one element per index, then closes the
 * structure. Decoding reads a known count in one pass through readAll or one element at a time
 * through readElement, and both paths end in insertElement.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

sealed class AbstractCollectionSerializer<Element, Collection, Builder>(
    private val elementSerializer: ContextualSerializerWrapper<Element>
) : ListLikeSerializerBase<Element, Collection, Builder>() {
    abstract override val descriptor: SerialDescriptor

    override fun serialize(encoder: Encoder, value: Collection) {
        val size: Int = collectionSize(value)
        val desc: SerialDescriptor = descriptor
        val composite: CompositeEncoder = encoder.beginCollection(desc, size)
        val iterator: kotlin.collections.Iterator<Element> = collectionIterator(value)
        // collectionSize must match the number of elements collectionIterator yields, since
        // exactly size elements are pulled from the iterator.
        for (index in 0 until size) {
            composite.encodeSerializableElement(
                desc,
                index,
                elementSerializer,
                iterator.next()
            )
        }
        composite.endStructure(desc)
    }

    final override fun readAll(
        decoder: CompositeDecoder,
        builder: Builder,
        startIndex: Int,
        size: Int
    ) {
        // A negative size means the count is unknown, which READ_ALL cannot handle, so it is
        // rejected before any element is read.
        if (size < 0) {
            throw IllegalArgumentException("Size must be known in advance when using READ_ALL")
        } else {
            for (index in 0 until size) {
                // Indexes continue from startIndex, so with startIndex 2 and size 3 the elements
                // land at 2, 3 and 4; index checking is turned off.
                readElement(
                    decoder,
                    startIndex + index,
                    builder,
                    false
                )
            }
        }
    }

    protected abstract fun insertElement(builder: Builder, index: Int, element: Element)

    /**
     * checkIndex is ignored here; the decoded element goes straight to insertElement at the given
     * index.
     */
    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        insertElement(
            builder,
            index,
            decoder.decodeSerializableElement(descriptor, index, elementSerializer)
        )
    }
}
