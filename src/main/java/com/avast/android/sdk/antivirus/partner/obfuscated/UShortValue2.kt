/*
 * Holds a Short constant as an unsigned short. Its type resolves to the module's UShort class,
 * falling back to a not-found error type, and it prints as "n.toUShort()".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

class UShortValue2(value: Short) : ta6<Short>(value) {
    override fun a(module: wu3): ha3 {
        return FindClassInModuleKt.a(module, kotlin.reflect.jvm.internal.impl.builtins.d.a.B0)?.m()
            ?: xt1.d(
                ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "UShort"
            )
    }

    override fun toString(): String = "${this.b().toInt()}.toUShort()"
}
