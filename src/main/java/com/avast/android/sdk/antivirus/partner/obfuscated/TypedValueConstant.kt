/*
 * Constant whose reported type is its payload's own type, whatever module is passed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class TypedValueConstant(value: Payload) : ConstantValue<Payload>(value) {
    override fun getType(module: PackageDescriptor): KotlinType {
        return value.type
    }

}
