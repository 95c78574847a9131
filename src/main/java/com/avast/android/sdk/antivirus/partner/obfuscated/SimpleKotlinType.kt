/*
 * Sealed base for Kotlin types that are already unwrapped: getUnwrapped is final and returns the
 * instance itself, and subclasses supply copies with changed nullability, refiner or attributes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

sealed class SimpleKotlinType : AbstractKotlinType() {
    final override fun getUnwrapped(): SimpleKotlinType {
        return this
    }

    abstract fun withNullability(nullable: Boolean): SimpleKotlinType

    abstract fun withTypeChecker(checker: KotlinTypeRefiner): SimpleKotlinType

    abstract fun withSubstitution(substitutor: TypeAttributes): SimpleKotlinType
}
