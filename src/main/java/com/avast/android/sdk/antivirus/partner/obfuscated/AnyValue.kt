/*
 * Declares an internal class implementing ValueEmitter with type argument Any, adding no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class AnyValue : ValueEmitter<Any>
