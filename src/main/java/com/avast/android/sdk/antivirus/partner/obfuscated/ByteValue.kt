/*
 * Wraps a Byte constant: getType returns the module's built-in byte type, and toString renders 5
 * as "5.toByte()".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ByteValue(value: Byte) : ConstantValueWrapper<Byte>(value) {
    override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.byteType

    override fun toString() = "$value.toByte()"
}
