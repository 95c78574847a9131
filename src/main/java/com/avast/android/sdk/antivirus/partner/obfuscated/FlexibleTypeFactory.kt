/*
 * Creates a flexible type from its lower and upper bounds. The id "kotlin.jvm.PlatformType" yields
 * a RawTypeImpl when the proto carries the JvmProtoBuf.g extension, and otherwise the result of
 * KotlinTypeFactory.d. Any other id yields an ERROR_FLEXIBLE_TYPE error type that names the id and
 * both bounds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.RawTypeImpl
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

object FlexibleTypeFactory : FlexibleTypeDeserializer {
    override fun create(
        proto: ProtoBuf.Type,
        flexibleId: String,
        lowerBound: SimpleType,
        upperBound: SimpleType
    ): AbstractKotlinType {
        return if (flexibleId == "kotlin.jvm.PlatformType") {
            if (proto.hasExtension(JvmProtoBuf.g)) RawTypeImpl(lowerBound, upperBound)
            else KotlinTypeFactory.d(lowerBound, upperBound)
        } else ErrorTypes.createErrorType(
            ErrorTypeKind.ERROR_FLEXIBLE_TYPE,
            flexibleId,
            lowerBound.toString(),
            upperBound.toString()
        )
    }
}
