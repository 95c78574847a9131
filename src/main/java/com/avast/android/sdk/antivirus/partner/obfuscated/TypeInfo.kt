/*
 * Bundles a class reference, its reified Java Type and an optional Kotlin type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Type

public data class TypeInfo(
    public val type: KClassRef<*>,
    public val reifiedType: Type,
    public val kotlinType: KotlinTypeRef?,
)
