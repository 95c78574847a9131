/*
 * Declares an open generic class with no members, usable only as a base type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public open class GenericHolder<T> {

}
