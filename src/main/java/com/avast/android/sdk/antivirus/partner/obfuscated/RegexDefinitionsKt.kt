/*
 * Builds matchers from a \d pattern, and the hex one adds the ranges A–F and a–f.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun digitRegex() = StringValue2("\\d")

fun digitMatcher() = matcherOf(digitRegex())

fun hexDigitMatcher() =
    digitRegex()
        .combine(charRange('A', 'F'))
        .combine(charRange('a', 'f'))
