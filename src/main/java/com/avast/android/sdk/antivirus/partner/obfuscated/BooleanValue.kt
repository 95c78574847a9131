/*
 * Boolean constant whose type is the booleanType read from module.k().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class BooleanValue(value: Boolean) : ConstantValue<Boolean> (value) {
    override fun getType(module: wu3): uc5 = module.k().booleanType
}
