/*
 * Offers shift-based integer helpers on one shared instance. half rounds toward negative infinity,
 * so half(-3) is -2, and twice wraps on overflow.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class IntMathUtils {
    public static final IntMathUtils INSTANCE = new IntMathUtils();

    public final int twice(int i) {
        return i << 1;
    }

    public final int half(int i) {
        return i >> 1;
    }

    public final boolean isEven(int i) {
        return (i & 1) == 0;
    }
}
