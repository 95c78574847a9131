/*
 * Splits a URL query string into names and value lists. Segments end at '&', the first '=' in a
 * segment divides name from value, whitespace around both is trimmed, and decoding is optional.
 * parseQueryString creates the builder and returns its built result; parseQuery scans the
 * characters and hands each segment's bounds to parseNameValue, which writes into the builder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.decodeURLQueryComponent

/**
 * nameHighOrEq is the first '=' in the segment, or -1. Without '=', the key is stored with an
 * empty list; with one, the value is appended. Segments whose trimmed key is empty are dropped, so
 * a=1&&=x&b yields a=[1] and b=[]. Values are decoded with plusIsSpace = true.
 */
private fun parseNameValue(
    builder: BufferObserver,
    query: String,
    nameLow: Int,
    nameHighOrEq: Int,
    valueHigh: Int,
    decodePlusAsSpace: Boolean,
) {
    if (nameHighOrEq == -1) {
        // No value — `?key` or `?key&...`
        val start = trimStart(nameLow, valueHigh, query)
        val end = trimEnd(start, valueHigh, query)
        if (end > start) {
            val key = if (decodePlusAsSpace) query.decodeURLQueryComponent(start,
                end) else query.substring(start, end)
            builder[key] = emptyList()
        }
        return
    }

    val keyStart = trimStart(nameLow, nameHighOrEq, query)
    val keyEnd = trimEnd(keyStart, nameHighOrEq, query)

    if (keyEnd > keyStart) {
        val key = if (decodePlusAsSpace) query.decodeURLQueryComponent(keyStart,
            keyEnd) else query.substring(keyStart, keyEnd)
        val valueLow = nameHighOrEq + 1
        val valueStart = trimStart(valueLow, valueHigh, query)
        val valueEnd = trimEnd(valueStart, valueHigh, query)
        val value = if (decodePlusAsSpace) query.decodeURLQueryComponent(valueStart, valueEnd, plusIsSpace = true) else query.substring(valueStart, valueEnd)
        builder.append(key, value)
    }
}

private fun trimStart(start: Int, exclusiveEnd: Int, query: CharSequence): Int {
    var i = start
    while (i < exclusiveEnd && query[i].isWhitespace()) i++
    return i
}

/**
 * Never moves below start, so a range of only whitespace collapses to empty.
 */
private fun trimEnd(start: Int, exclusiveEnd: Int, query: CharSequence): Int {
    var i = exclusiveEnd
    while (i > start && query[i - 1].isWhitespace()) i--
    return i
}

fun parseQueryString(
    query: String,
    startIndex: Int = 0,
    limit: Int = 1000,
    decode: Boolean = true,
): ValueObserver {
    // An empty query, or a start index past its end, returns ValueObserver.Empty without creating
    // a builder.
    if (startIndex > query.lastIndex) return ValueObserver.Empty
    val builder = newBufferObserver()
    parseQuery(builder, query, startIndex, limit, decode)
    return builder.build()
}

private fun parseQuery(
    builder: BufferObserver,
    query: String,
    startIndex: Int,
    limit: Int,
    decodePlusAsSpace: Boolean,
) {
    var index = startIndex
    var parameterCount = 0
    var nameStart = index
    var nameEnd = -1

    while (true) {
        // Every '&' counts as a parameter, even one around an empty segment; with limit 2,
        // a=1&b=2&c=3 stops after the second '&' and c is never read.
        if (index == query.length || parameterCount == limit) {
            break
        }

        when (query[index]) {
            '=' -> {
                // Only the first '=' splits the segment, so a=b=c gives key a and value b=c.
                if (nameEnd == -1) {
                    nameEnd = index
                }
            }

            '&' -> {
                parseNameValue(builder, query, nameStart, nameEnd, index, decodePlusAsSpace)
                parameterCount++
                nameStart = index + 1
                nameEnd = -1
            }
        }

        index++
    }

    if (parameterCount == limit) {
        return
    }

    // Parses the text after the last '&', or the whole query if it has no '&'.
    parseNameValue(builder, query, nameStart, nameEnd, query.length, decodePlusAsSpace)
}
