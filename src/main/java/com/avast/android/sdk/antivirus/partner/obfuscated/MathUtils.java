package com.avast.android.sdk.antivirus.partner.obfuscated;

public class MathUtils {

    public static float abs(float value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    public static float min(float a, float b) {
        // If either argument is NaN the comparison is false, so b is returned.
        return a < b ? a : b;
    }

    public static float sqrt(float value) {
        return (float) StrictMath.sqrt(value);
    }

    /** The larger of the two values. */
    public static int maxOfInt(int x, int y) {
        return Math.max(x, y);
    }
}
