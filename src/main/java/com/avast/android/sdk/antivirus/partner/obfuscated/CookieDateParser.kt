/*
 * Fills a CookieDateParts from one token by trying time, day of month, month and year in that
 * order. Each attempt runs only while its fields are still null and returns once it stores a
 * value, so one token fills one group of fields at most. An attempt that fails falls through to
 * the next with a fresh StringLexer from the token start. Numbers are cut from the lexer's source
 * between the start and the current position and converted with toInt. The Char extensions sort
 * Latin-1 characters into delimiter, digit and token sets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.`CookieUtilsKt$tryParseDayOfMonth$1`
import io.ktor.http.`CookieUtilsKt$tryParseDayOfMonth$2`
import io.ktor.http.`CookieUtilsKt$tryParseDayOfMonth$day$1$1`
import io.ktor.http.`CookieUtilsKt$tryParseDayOfMonth$day$1$3`
import io.ktor.http.`CookieUtilsKt$tryParseTime$1`
import io.ktor.http.`CookieUtilsKt$tryParseTime$3`
import io.ktor.http.`CookieUtilsKt$tryParseTime$5`
import io.ktor.http.`CookieUtilsKt$tryParseTime$6`
import io.ktor.http.`CookieUtilsKt$tryParseTime$hour$1$1`
import io.ktor.http.`CookieUtilsKt$tryParseTime$hour$1$3`
import io.ktor.http.`CookieUtilsKt$tryParseTime$minute$1$1`
import io.ktor.http.`CookieUtilsKt$tryParseTime$minute$1$3`
import io.ktor.http.`CookieUtilsKt$tryParseTime$second$1$1`
import io.ktor.http.`CookieUtilsKt$tryParseTime$second$1$3`
import io.ktor.http.`CookieUtilsKt$tryParseYear$1`
import io.ktor.http.`CookieUtilsKt$tryParseYear$2`
import io.ktor.http.`CookieUtilsKt$tryParseYear$year$1$1$1`
import io.ktor.http.`CookieUtilsKt$tryParseYear$year$1$2$1`
import io.ktor.util.date.Month

fun parseInto(cookieDate: CookieDateParts, token: String) {
    // Time is tried while any of its three parts is missing, but all three are written together,
    // and only after hour, minute and second have each matched.
    if (cookieDate.hours == null || cookieDate.minutes == null || cookieDate.seconds == null) {
        val scanner = StringLexer(token)
        val start = scanner.position()

        // The first accept must succeed and the second is optional; the text consumed between them
        // is converted with toInt, which throws NumberFormatException if it is not an integer.
        if (scanner.accept(`CookieUtilsKt$tryParseTime$hour$1$1`.INSTANCE)) {
            scanner.accept(`CookieUtilsKt$tryParseTime$hour$1$3`.INSTANCE)

            val hour = scanner.source().substring(start, scanner.position()).toInt()

            // A separator must follow the hour; if it or any later step fails, nothing is stored
            // and the token is retried as a day of month.
            if (scanner.accept(`CookieUtilsKt$tryParseTime$1`.INSTANCE)) {
                val start = scanner.position()

                if (scanner.accept(`CookieUtilsKt$tryParseTime$minute$1$1`.INSTANCE)) {
                    scanner.accept(`CookieUtilsKt$tryParseTime$minute$1$3`.INSTANCE)

                    val minute = scanner.source().substring(start, scanner.position()).toInt()
                    if (scanner.accept(`CookieUtilsKt$tryParseTime$3`.INSTANCE)) {
                        val start = scanner.position()

                        if (scanner.accept(`CookieUtilsKt$tryParseTime$second$1$1`.INSTANCE)) {
                            scanner.accept(`CookieUtilsKt$tryParseTime$second$1$3`.INSTANCE)
                            val second = scanner.source().substring(start, scanner.position()).toInt()

                            // Whatever follows the seconds is consumed but never checked, so
                            // trailing text does not stop the values from being stored.
                            if (scanner.accept(`CookieUtilsKt$tryParseTime$5`.INSTANCE)) {
                                scanner.acceptWhile(`CookieUtilsKt$tryParseTime$6`.INSTANCE)
                            }
                            cookieDate.hours = hour
                            cookieDate.minutes = minute
                            cookieDate.seconds = second
                            return
                        }
                    }
                }
            }
        }
    }

    if (cookieDate.dayOfMonth == null) {
        val scanner = StringLexer(token)
        val start = scanner.position()

        if (scanner.accept(`CookieUtilsKt$tryParseDayOfMonth$day$1$1`.INSTANCE)) {
            scanner.accept(`CookieUtilsKt$tryParseDayOfMonth$day$1$3`.INSTANCE)

            val day = scanner.source().substring(start, scanner.position()).toInt()

            // As with time, anything after the day is skipped without affecting whether the day is
            // stored.
            if (scanner.accept(`CookieUtilsKt$tryParseDayOfMonth$1`.INSTANCE)) {
                scanner.acceptWhile(`CookieUtilsKt$tryParseDayOfMonth$2`.INSTANCE)
            }
            cookieDate.dayOfMonth = day
            return
        }
    }

    if (cookieDate.month == null) {
        // Tokens shorter than three characters are never treated as months; otherwise the first
        // Month in values() order whose value is a case-insensitive prefix of the token is stored,
        // and extra letters after it are ignored.
        if (token.length >= 3) {
            for (m in Month.values()) {
                if (token.startsWith(m.value, ignoreCase = true)) {
                    cookieDate.month = m
                    return
                }
            }
        }
    }

    if (cookieDate.year == null) {
        val scanner = StringLexer(token)
        val start = scanner.position()

        // Two accepts are required; if either fails the function returns with year still unset,
        // since year is the last attempt.
        for (index in 0..1) {
            if (!scanner.accept(`CookieUtilsKt$tryParseYear$year$1$1$1`.INSTANCE)) {
                return
            }
        }

        // Up to two more optional accepts follow, and their results are ignored, so the year text
        // is whatever these up to four steps consumed.
        for (index in 0..1) {
            scanner.accept(`CookieUtilsKt$tryParseYear$year$1$2$1`.INSTANCE)
        }

        val year = scanner.source().substring(start, scanner.position()).toInt()

        if (scanner.accept(`CookieUtilsKt$tryParseYear$1`.INSTANCE)) {
            scanner.acceptWhile(`CookieUtilsKt$tryParseYear$2`.INSTANCE)
        }
        cookieDate.year = year
    }
}

/**
 * Tab, plus every printable ASCII character that is not a digit, ':' or a letter; over Latin-1
 * this is the exact complement of isTokenChar.
 */
val Char.isDelimiter: Boolean get() =
    (this == '\t') ||
    (this >= ' ' && this < '0') || (this >= ';' && this < 'A') ||
    (this >= '[' && this < 'a') || (this >= '{' && this < '\u007f')

/**
 * '0' through '9', since ':' directly follows '9'.
 */
val Char.isDigit: Boolean get() =
    this >= '0' && this < ':'

/**
 * Control characters other than tab, digits, ':', ASCII letters, and 0x7F through 0xFF.
 */
val Char.isTokenChar: Boolean get() =
    (this in '\u0000' until '\t') || (this in '\n' until ' ') ||
    (this in '0' until ':') || (this == ':') ||
    (this in 'a' until '{') || (this in 'A' until '[') ||
    (this in '\u007f' until '\u0100')

val Char.isSeparatorChar: Boolean get() =
    (this in '\u0000' until '0') || (this in 'J' until '\u0100')

/**
 * Code points 0 through 255.
 */
val Char.isLatin1: Boolean get() = this in '\u0000' until '\u0100'
