/*
 * Holds shared boxed constants for common small values and the int bounds, plus static helpers
 * that compare primitives by sign and parse a float with a fallback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class NumberConstants {
    public static final Long LONG_ZERO = 0L;
    public static final Long LONG_ONE = 1L;
    public static final Long LONG_MINUS_ONE = -1L;
    public static final Integer INTEGER_ZERO = 0;
    public static final Integer INTEGER_ONE = 1;
    public static final Integer INTEGER_TWO = 2;
    public static final Integer INTEGER_MINUS_ONE = -1;
    public static final Short SHORT_ZERO = 0;
    public static final Short SHORT_ONE = 1;
    public static final Short SHORT_MINUS_ONE = -1;
    public static final Byte BYTE_ZERO = 0;
    public static final Byte BYTE_ONE = 1;
    public static final Byte BYTE_MINUS_ONE = -1;
    public static final Double DOUBLE_ZERO = 0d;
    public static final Double DOUBLE_ONE = 1d;
    public static final Double DOUBLE_MINUS_ONE = -1d;
    public static final Float FLOAT_ZERO = 0f;
    public static final Float FLOAT_ONE = 1f;
    public static final Float FLOAT_MINUS_ONE = -1f;
    /**
     * Integer.MAX_VALUE and MIN_VALUE widened to long, for range checks on long values.
     */
    public static final Long LONG_INT_MAX = 2147483647L;
    public static final Long LONG_INT_MIN = -2147483648L;

    public static int compareInts(int a, int b) {
        if (a == b) {
            return 0;
        }
        // Returns only -1, 0 or 1; for example, compareInts(3, 7) is -1.
        return a < b ? -1 : 1;
    }

    public static int compareShorts(short a, short b) {
        if (a == b) {
            return 0;
        } else {
            return a < b ? -1 : 1;
        }
    }

    public static int compareBytes(byte a, byte b) {
        // The subtraction cannot overflow because bytes span -128 to 127; unlike the other
        // compares it returns the difference itself, so compareBytes(5, 2) is 3.
        return a - b;
    }

    public static int compareLongs(long a, long b) {
        if (a == b) {
            return 0;
        }
        return a < b ? -1 : 1;
    }

    public static float parseFloatOrDefault(String text, float defaultValue) {
        // Null text, and any text that Float.parseFloat rejects, both yield defaultValue: "abc"
        // with 0f gives 0f, while "1.5" gives 1.5f.
        if (text == null) {
            return defaultValue;
        } else {
            try {
                return Float.parseFloat(text);
            } catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
    }
}
