/*
 * Declares a class implementing ValueEmitter for Any values, with no body of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ObjectTypeAdapter : ValueEmitter<Any>
