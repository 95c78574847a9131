/*
 * Holds two characters, from and to, in a PrivateBase subclass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class CharMapping(
    val from: Char, val to: Char
) : PrivateBase()
