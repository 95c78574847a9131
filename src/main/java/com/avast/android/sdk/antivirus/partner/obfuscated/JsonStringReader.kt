/*
 * A JsonReader that works directly on an in-memory String, using currentPosition as its cursor. A
 * value of -1 in currentPosition means the reader has run off the end inside expect. Whitespace
 * here means space, newline, carriage return and tab. skipWhitespace, hasNextValue and expect each
 * handle it with their own loop. readString takes a substring when no escapes appear and otherwise
 * hands off to readEscapedString. tryReadKey peeks ahead and always restores the position.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class JsonStringReader(override val source: String) : JsonReader() {

    /**
     * Peeks the value that follows the leading key if that key equals [keyToMatch],
     * returns null otherwise. The read position is restored afterwards.
     */
    override fun tryReadKey(
        keyToMatch: String,
        isLenient: Boolean
    ): String? {
        // Two checks must pass: the next token must be class 6 (the key) and the token after the
        // key must be class 5. Any mismatch returns null. The finally block runs on every path,
        // including the early nulls.
        val originalPos = currentPosition
        try {
            if (nextTokenType() != 6.toByte()) return null
            val key = peekString(isLenient)
            if (key != keyToMatch) return null
            discardPeeked()
            val token = nextTokenType()
            if (token != 5.toByte()) return null
            return peekString(isLenient)
        } finally {
            currentPosition = originalPos
            discardPeeked()
        }
    }

    override fun checkPosition(position: Int): Int {
        // Positions at or past the end map to -1. Valid indices are returned unchanged.
        return if (position >= source.length) -1 else position
    }

    override fun skipWhitespace(): Int {
        var curPosition = currentPosition
        // -1 is returned as is. At the end of input the method returns source.length, not -1.
        if (curPosition == -1) return curPosition
        while (curPosition < source.length) {
            val c = source[curPosition]
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') break
            ++curPosition
        }
        currentPosition = curPosition
        return curPosition
    }

    override fun tryConsumeComma(): Boolean {
        val current = skipWhitespace()
        // Both source.length and -1 are rejected before indexing. For example, "  ,1" at position
        // 0 skips to index 2, finds the comma, moves to 3 and returns true.
        if (current != source.length && current != -1 && source[current] == ',') {
            currentPosition++
            return true
        }
        return false
    }

    override fun hasNextValue(): Boolean {
        var curPosition = this.currentPosition
        if (curPosition == -1) return false
        // Unlike skipWhitespace, this also checks whether the first non-whitespace character can
        // start a value. At the end, the position is parked at source.length and the result is
        // false.
        while (curPosition < source.length) {
            val token = source[curPosition]
            if (token != ' ' && token != '\n' && token != '\r' && token != '\t') {
                this.currentPosition = curPosition
                return isValidValueStart(token)
            }
            curPosition++
        }
        this.currentPosition = curPosition
        return false
    }

    override fun readString(): String {
        expect('"')
        val curPosition = this.currentPosition
        // A fast path finds the next quote directly. For example, with source "abc" in quotes and
        // the cursor at 1 after expect, closingQuote is 4, the result is abc, and the cursor moves
        // to 5.
        val closingQuote = source.indexOf('"', curPosition)
        if (closingQuote == -1) {
            consumeStringLenient()
            failOnToken(1, false)
        }
        for (i in curPosition until closingQuote) {
            // When a backslash appears before the closing quote, the plain substring cannot be
            // used. The whole string is then re-read by readEscapedString from the opening
            // position.
            if (source[i] == '\\') {
                return readEscapedString(this.source, this.currentPosition, i)
            }
        }
        this.currentPosition = closingQuote + 1
        return source.substring(curPosition, closingQuote)
    }

    /**
     * Returns the token class of the next non-whitespace character, or 10 at the end of input.
     */
    override fun nextTokenType(): Byte {
        val input = source
        var tokenType: Byte
        do {
            if (this.currentPosition == -1 || this.currentPosition >= input.length) {
                return 10
            }
            // The cursor moves past every character it reads. Characters of class 3 are skipped,
            // and afterwards the position sits just after the returned token's character.
            tokenType = TokenClasses.classOf(input[this.currentPosition++])
        } while (tokenType == 3.toByte())

        return tokenType
    }

    override fun expect(expected: Char) {
        // The method consumes whitespace and then the expected character. Any other non-whitespace
        // character fails at once. Running out of input sets the position to -1 before failing.
        if (currentPosition == -1) fail(expected)
        val len = source.length
        while (currentPosition < len) {
            val c = source[currentPosition++]
            // Inlined whitespace skip
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') continue
            if (c == expected) return
            fail(expected)
        }
        currentPosition = -1
        fail(expected)
    }
}
