/*
 * Unwraps both arguments, which must be KTypeImpl holding a SimpleType or the casts throw. It
 * passes the two SimpleTypes to KotlinTypeFactory and wraps the answer in a new KTypeImpl.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory

object FlexibleTypeFactory2 {

    @JvmStatic
    fun createFlexibleType(lowerBound: KClassRef, upperBound: KClassRef): KClassRef {
        val type = KotlinTypeFactory.d(
            (lowerBound as KTypeImpl).m() as SimpleType,
            (upperBound as KTypeImpl).m() as SimpleType
        )
        return KTypeImpl(type)
    }
}
