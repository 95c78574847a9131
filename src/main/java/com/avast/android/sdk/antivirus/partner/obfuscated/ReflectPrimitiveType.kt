/*
 * Wraps a primitive Class with no flags or annotations. The type is null for void; otherwise it is
 * looked up by class name, so int gives PrimitiveType.INT.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType

/**
 * 针对基础类型的封装
 */
class ReflectPrimitiveType(override val reflectType: Class<*>) : JavaType(), PrimitiveJavaType {
   override val type: PrimitiveType?
      get() = if (reflectType == Void.TYPE) null else JvmPrimitiveType.get(reflectType.name).primitiveType

   override val isFlagged: Boolean = false
   override val annotations: Collection<TypeDescriptor> = emptyList()
}
