/*
 * Serializer contract in which implementers must list their child serializers, while
 * typeParametersSerializers defaults to SerializerArrays.EMPTY.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface GeneratedSerializer<T> : ContextualSerializerWrapper<T> {
    fun childSerializers(): Array<ContextualSerializerWrapper<*>>

    fun typeParametersSerializers(): Array<ContextualSerializerWrapper<*>> {
        return SerializerArrays.EMPTY
    }
}
