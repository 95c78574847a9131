/*
 * Constant whose value is null and whose type is the module's nullable Nothing built-in.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class NullableNothingType() : ConstantValue<Void?>(null) {
    override fun getType(module: ModuleDescriptor): SimpleType {
        val nullableNothingType = module.getBuiltIns().getNullableNothingType()
        return nullableNothingType
    }
}
