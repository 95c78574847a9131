/*
 * Constant for one enum entry, typed by finding its class in a module.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind

class EnumEntryValue(private val enumClassId: ClassId, val enumEntryName: Name) : ConstantValue<Pair<ClassId, Name>>(enumClassId to enumEntryName) {
    override fun getType(module: ModuleDescriptor): AbstractKotlinType {
        // A class found under the id that is not an enum counts as missing, which gives an error
        // type carrying the class id and entry name.
        val enumClass = FindClassInModuleKt.a(module, enumClassId)?.takeIf { DescriptorUtils.isEnumClass(it) }
        return enumClass?.getDefaultType()
            ?: ErrorUtils.createErrorType(ErrorTypeKind.ERROR_ENUM_TYPE, enumClassId.toString(), enumEntryName.toString())
    }

    override fun toString(): String = "${enumClassId.asString()}.${enumEntryName}"
}
