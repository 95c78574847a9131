/*
 * Holds attributes for how a Java type is used: the usage, flexibility, rawness, whether it is for
 * an annotation parameter, the visited type parameters and a default type. The class is immutable,
 * and each with-method returns a changed copy, so an instance can be shared. Equality and hashing
 * cover usage, flexibility, rawness, the annotation flag and the default type but not the visited
 * type parameters, so two values that differ only in what they visited compare equal.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

data class JavaTypeAttributes(
    override val howThisTypeIsUsed: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    override val visitedTypeParameters: Set<TypeElement>? = null,
    override val defaultType: SimpleType? = null
) : TypeUsageInfo(howThisTypeIsUsed, visitedTypeParameters, defaultType) {
    override fun equals(other: Any?) =
        other is JavaTypeAttributes &&
                other.defaultType == defaultType && other.howThisTypeIsUsed == howThisTypeIsUsed &&
                other.flexibility == flexibility && other.isRaw == isRaw &&
                other.isForAnnotationParameter == isForAnnotationParameter

    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + (if (isRaw) 1 else 0)
        result += 31 * result + (if (isForAnnotationParameter) 1 else 0)
        return result
    }

    fun withRaw(isRaw: Boolean): JavaTypeAttributes =
        copy(isRaw = isRaw)

    override fun withDefaultType(defaultType: SimpleType?): JavaTypeAttributes =
        copy(defaultType = defaultType)

    fun withFlexibility(flexibility: JavaTypeFlexibility): JavaTypeAttributes =
        copy(flexibility = flexibility)

    /**
     * Adds the parameter to the visited set, or starts a one-element set when none exists yet. For
     * example, null plus T gives {T}, and {T} plus U gives {T, U}.
     */
    override fun withBound(typeParameter: TypeElement): JavaTypeAttributes =
        copy(visitedTypeParameters = if (visitedTypeParameters != null) visitedTypeParameters + typeParameter else setOf(typeParameter))
}
