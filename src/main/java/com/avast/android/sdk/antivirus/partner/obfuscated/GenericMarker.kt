/*
 * Declares a ValueEmitter type with a parameter T that its empty body never uses.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class GenericMarker<T> : ValueEmitter
