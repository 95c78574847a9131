/*
 * Sealed contract for serializer lookups. Contextual lookups go by class and type-argument
 * serializers, polymorphic deserializers by base class and serialized name, and polymorphic
 * serializers by base class and value. Each lookup may return null, and dumpTo hands the contents
 * to a collector.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.modules.SerializersModuleCollector

public sealed class SerializersModuleBase {
    public abstract fun <T : Any> getContextual(
        kClass: ClassReference<T>,
        typeArgumentsSerializers: List<ContextualSerializerWrapper<*>> = emptyList()
    ): ContextualSerializerWrapper<T>?

    public abstract fun <T : Any> getPolymorphicDeserializer(
        baseClass: ClassReference<in T>,
        serializedClassName: String
    ): DecodingStrategy<T>?

    public abstract fun <T : Any> getPolymorphicSerializer(
        baseClass: ClassReference<in T>,
        value: T
    ): SerializationStrategy<T>?

    public abstract fun dumpTo(collector: SerializersModuleCollector)
}
