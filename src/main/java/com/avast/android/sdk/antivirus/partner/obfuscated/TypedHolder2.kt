/*
 * Generic ValueEmitter subtype that declares no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class TypedHolder2<T> : ValueEmitter {
}
