/*
 * Provides character matchers that test a single position of a char array, answering 1 for a match
 * and 0 otherwise. Shared instances come from static factories, and matchAt checks a position
 * using the whole array as the range.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Arrays;

@Deprecated
public abstract class CharMatcher {

    private static final CharMatcher COMMA = new SingleCharMatcher(',');
    private static final CharMatcher TAB = new SingleCharMatcher('\t');
    private static final CharMatcher SPACE = new SingleCharMatcher(' ');
    /**
     * Matches space, tab, newline, carriage return and form feed, but no other control characters.
     */
    private static final CharMatcher WHITESPACE = new CharSetMatcher(" \t\n\r\f".toCharArray());
    /**
     * Covers every char up to and including the space character, control characters included.
     */
    private static final CharMatcher CONTROL_OR_SPACE = new WhitespaceMatcher();
    private static final CharMatcher SINGLE_QUOTE = new SingleCharMatcher('\'');
    private static final CharMatcher DOUBLE_QUOTE = new SingleCharMatcher('"');
    private static final CharMatcher QUOTES = new CharSetMatcher("'\"".toCharArray());
    private static final CharMatcher NONE = new NoneMatcher();

    static final class SingleCharMatcher extends CharMatcher {
        private final char ch;

        SingleCharMatcher(char ch) {
            this.ch = ch;
        }

        @Override
        public int matchesInRange(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            return this.ch == buffer[pos] ? 1 : 0;
        }
    }

    static final class CharSetMatcher extends CharMatcher {
        private final char[] chars;

        CharSetMatcher(char[] chars) {
            // kept sorted for the binary search below
            this.chars = CharArraySorter.sort((char[]) chars.clone());
        }

        @Override
        public int matchesInRange(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            // A non-negative binary search result means the char is in the set, which holds only
            // because the array is sorted.
            return Arrays.binarySearch(this.chars, buffer[pos]) >= 0 ? 1 : 0;
        }
    }

    static final class WhitespaceMatcher extends CharMatcher {

        @Override
        public int matchesInRange(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            // For example, '\n' (10) and ' ' (32) match, while '!' (33) does not.
            return buffer[pos] <= ' ' ? 1 : 0;
        }
    }

    static final class NoneMatcher extends CharMatcher {

        @Override
        public int matchesInRange(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            // Never matches, whatever the input.
            return 0;
        }
    }

    protected CharMatcher() {
    }

    public static CharMatcher comma() {
        return COMMA;
    }

    public static CharMatcher doubleQuote() {
        return DOUBLE_QUOTE;
    }

    public static CharMatcher none() {
        return NONE;
    }

    public static CharMatcher whitespace() {
        return WHITESPACE;
    }

    public static CharMatcher tab() {
        return TAB;
    }

    public static CharMatcher controlOrSpace() {
        return CONTROL_OR_SPACE;
    }

    /**
     * Passes 0 and buffer.length as the range bounds.
     */
    public int matchAt(char[] buffer, int pos) {
        return matchesInRange(buffer, pos, 0, buffer.length);
    }

    public abstract int matchesInRange(char[] buffer, int pos, int bufferStart, int bufferEnd);
}
