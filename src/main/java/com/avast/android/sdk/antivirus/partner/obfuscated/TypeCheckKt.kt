/*
 * Returns true when c.s0 or the extended-primitive check holds and s.l does not, or when c.v0
 * holds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.c
import kotlin.reflect.jvm.internal.impl.types.s

fun AbstractKotlinType.isSpecialBuiltinType(): Boolean {
    if ((c.s0(this) || ExtendedPrimitiveTypes.isExtendedPrimitive(this)) && !s.l(this)) return true
    if (c.v0(this)) return true
    return false
}
