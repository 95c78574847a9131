package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Bit masks of the packed tables in the virus definitions.
 */
public final class BitMasks {

    private BitMasks() {
    }

    /**
     * The mask of the lowest bits: 3 gives 0b111, 32 or more every bit.
     */
    public static int lowBitsMask(int bits) {
        if (bits <= 0) {
            return 0;
        }
        return bits >= 32 ? -1 : (1 << bits) - 1;
    }
}
