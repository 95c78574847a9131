/*
 * Pairs the type parameters of from and to by position and passes the resulting map to q.a.e.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.q
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

fun createSubstitution(from: ClassDescriptor, to: ClassDescriptor): q {
    // Both type parameter counts are read but not compared.
    from.getDeclaredTypeParameters().size
    to.getDeclaredTypeParameters().size
    // zip stops at the shorter list, so extra parameters on either side are left unmapped.
    return q.a.e(
        from.getDeclaredTypeParameters().map { it.getTypeConstructor() }
            .zip(to.getDeclaredTypeParameters().map { TypeUtilsKt.a(it.getDefaultType()) }).toMap()
    )
}
