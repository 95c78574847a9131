package com.avast.android.sdk.antivirus.partner.obfuscated

public fun String.wrapChars(): CharSource = CharSource(this)

public fun String.toLowerCaseAscii(): String {
    // Find the first character that changes when lowered; if none, the string is returned as is.
    var idx = 0
    while (idx < length) {
        val ch = this[idx]
        if (ch.lowerChar() != ch) break
        idx++
    }
    if (idx == length) return this

    return buildString(length) {
        // Copies the unchanged prefix at once; "abC" keeps "ab" and lowers from index 2.
        append(this@toLowerCaseAscii, 0, idx)
        for (i in idx..this@toLowerCaseAscii.lastIndex) {
            append(this@toLowerCaseAscii[i].lowerChar())
        }
    }
}

/**
 * Only A-Z shifts directly. Other ASCII stays; non-ASCII uses Character.toLowerCase.
 */
private fun Char.lowerChar() = if (this in 'A'..'Z') this + ('a' - 'A') else when {
    code < 128 -> this
    else -> Character.toLowerCase(this)
}
