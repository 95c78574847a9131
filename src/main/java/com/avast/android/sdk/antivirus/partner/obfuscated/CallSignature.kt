/*
 * Pairs an optional return TypeInfo with a list of parameter TypeInfo values, which is empty by
 * default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class CallSignature(
    val returnInfo: TypeInfo? = null,
    val parametersInfo: List<TypeInfo> = emptyList()
)
