/*
 * Turns one column of a ResourceLookup row into a LocaleValue or a FormatValue.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The locale read passes a nullable string and an availability flag.
 */
public fun ResourceLookup.readLocale(columnIndex: Int): LocaleValue {
    return LocaleValue.fromString(getStringOrNull(columnIndex), isAvailable(columnIndex))
}

public fun ResourceLookup.readFormat(columnIndex: Int): FormatValue {
    return FormatValue.guessByFirstCharacter(getString(columnIndex))
}
