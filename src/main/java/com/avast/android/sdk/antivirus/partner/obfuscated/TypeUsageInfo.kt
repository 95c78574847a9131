/*
 * Holds how a type is used, its optional bounds and its default type, as open properties that
 * subclasses can override.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.TypeUsage

internal open class TypeUsageInfo(
    open val howThisTypeIsUsed: TypeUsage,
    open val bounds: Set<TypeElement>?,
    open val defaultType: SimpleType?
) {
    open fun withBound(typeElement: TypeElement): TypeUsageInfo = throw NullPointerException()
    override fun hashCode(): Int = throw NullPointerException()
}
