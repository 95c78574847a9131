/*
 * Supplies a single non-null string value on request.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ValueProvider2
{
    fun getValue(): String
}
