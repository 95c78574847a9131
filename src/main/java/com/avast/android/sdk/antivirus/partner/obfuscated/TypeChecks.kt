/*
 * A type counts as supported only when it is a special built-in type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object TypeChecks
{
    @JvmStatic
    fun isTypeSupported(type: AbstractKotlinType): Boolean
    {
        return type.isSpecialBuiltinType();
    }

}
