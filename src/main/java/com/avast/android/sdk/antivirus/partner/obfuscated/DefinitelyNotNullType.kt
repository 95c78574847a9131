/*
 * Wraps a SimpleType so that it reports itself as never nullable, while other type queries go to
 * the wrapped delegate. A request for a nullable version drops the wrapper and returns the
 * delegate made nullable. A request for a not-null version returns the wrapper itself. When a
 * substitution replaces the type, substitutionResult unwraps the replacement and rebuilds the
 * not-null form only if one of two checks holds. It handles simple types directly and flexible
 * types bound by bound. Attribute changes always produce a new wrapper around the delegate with
 * the new attributes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.p
import kotlin.reflect.jvm.internal.impl.types.s
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

class DefinitelyNotNullType(
    private val delegate: SimpleType
) : DelegatingSimpleType(), CustomTypeParameter {

    override fun getDelegate(): SimpleType = delegate

    override fun isTypeParameter(): Boolean = true

    /**
     * Routed through withAttributes, so replacing attributes also yields a fresh wrapper rather
     * than changing this one.
     */
    override fun replaceAttributes(newAnnotations: p): SimpleType =
        withAttributes(newAnnotations)

    override fun isMarkedNullable(): Boolean = false

    override fun replaceDelegate(delegate: SimpleType): DefinitelyNotNullType = DefinitelyNotNullType(delegate)

    override fun withNullability(newNullability: Boolean): SimpleKotlinType = makeNullableAsSpecified(newNullability)

    /**
     * True returns the nullable delegate without the wrapper; false needs no work because this
     * type already isn't nullable.
     */
    override fun makeNullableAsSpecified(newNullability: Boolean): SimpleType =
        if (newNullability) getDelegate().makeNullableAsSpecified(true) else this

    override fun substitutionResult(replacement: AbstractKotlinType): AbstractKotlinType {
        val unwrapType: SimpleKotlinType = replacement.unwrap()
        val noLongerNullableTypeConstructor = TypeUtilsKt.t(unwrapType) ||
                s.l(unwrapType)

        // When neither check holds, the unwrapped replacement is returned as is, with no not-null
        // marker added.
        if (!noLongerNullableTypeConstructor) return unwrapType

        return when (unwrapType) {
            is SimpleType -> makeDelegateNotNull(unwrapType)
            is FlexibleKotlinType -> {
                // The lower and upper bounds of a flexible type are made not-null separately, then
                // combined again, and the replacement's enhancement is attached to the result.
                val lowerTypeNotNull = makeDelegateNotNull(unwrapType.getLowerBound())
                val upperTypeNotNull = makeDelegateNotNull(unwrapType.getUpperBound())
                TypeEnhancement.wrapEnhancement(
                    KotlinTypeFactory.d(
                        lowerTypeNotNull,
                        upperTypeNotNull
                    ), TypeEnhancement.getEnhancement(unwrapType)
                )
            }
            else -> error("Incorrect type: $unwrapType")
        }
    }

    override fun withAttributes(newAttributes: p): DefinitelyNotNullType = DefinitelyNotNullType(
        getDelegate().replaceAttributes(newAttributes)
    )

    // Drops nullability and wraps the result again only when the type needs the not-null marker.
    private fun makeDelegateNotNull(type: SimpleType): SimpleType {
        // Nullability is stripped first, but the wrapping decision below tests the original type
        // passed in, not the stripped one.
        val notNullDelegate = type.makeNullableAsSpecified(false)

        return if (TypeUtilsKt.t(type)) {
            DefinitelyNotNullType(
                notNullDelegate
            )
        } else {
            notNullDelegate
        }
    }
}
