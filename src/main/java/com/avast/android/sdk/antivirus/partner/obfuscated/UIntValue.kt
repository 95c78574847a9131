/*
 * Holds an Int constant whose type is resolved as UInt from the module's dependencies. If that
 * class is absent, it falls back to a NOT_FOUND_UNSIGNED_TYPE error type. toString renders the
 * value as a call, for example 5.toUInt().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.findClassAcrossModuleDependencies
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

internal class UIntValue(value: Int) : ConstantValue<Int>(value) {
    override fun getType(module: ModuleDescriptor): KotlinType {
        val uInt = module.findClassAcrossModuleDependencies(StandardNames.FqNames.uInt)

        return uInt?.defaultType ?: ErrorTypes.createErrorType(ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "UInt")
    }

    override fun toString(): String = "$value.toUInt()"
}
