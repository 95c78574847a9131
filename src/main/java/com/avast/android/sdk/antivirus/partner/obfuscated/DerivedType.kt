/*
 * Declares DerivedType as a member-less interface that extends BaseType.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface DerivedType : BaseType
