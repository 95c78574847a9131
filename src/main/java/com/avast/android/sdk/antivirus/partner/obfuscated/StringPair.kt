/*
 * Exposes two optional strings, either of which may be null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface StringPair
{

    fun getFirst(): String?

    fun getSecond(): String?
}
