/*
 * Returns a new StringBuilder already holding the given text; a null argument appends "null".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class StringBuilderFactory {
    public static StringBuilder createBuilder(String initText) {
        return new StringBuilder().append(initText);
    }
}
