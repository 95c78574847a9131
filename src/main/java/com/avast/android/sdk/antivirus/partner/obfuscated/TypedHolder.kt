/*
 * Generic class that implements ValueEmitter and declares no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class TypedHolder<T> : ValueEmitter
