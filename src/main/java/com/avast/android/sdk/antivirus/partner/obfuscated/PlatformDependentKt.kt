/*
 * Holds the fully qualified name of the PlatformDependent annotation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public val platformDependent: FqName = FqName("kotlin.internal.PlatformDependent")
