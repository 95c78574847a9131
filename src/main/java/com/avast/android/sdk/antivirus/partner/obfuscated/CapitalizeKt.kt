/*
 * Converts a character to title case; when its uppercase form spans several characters, only the
 * first stays capital, except for the one code point checked below.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Locale

internal fun Char.capitalizeChar(): String {
    val uppercaseChar = toString().uppercase(Locale.ROOT)
    if (uppercaseChar.length > 1) {
        return if (this == 329.toChar()) {
            uppercaseChar
        } else {
            val title = uppercaseChar[0].toString()
            val rest = uppercaseChar.substring(1).lowercase(Locale.ROOT)
            "$title$rest"
        }
    } else {
        return Character.toTitleCase(this).toString()
    }
}
