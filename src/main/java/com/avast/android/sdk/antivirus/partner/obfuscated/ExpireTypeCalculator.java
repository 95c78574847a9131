package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The age bucket of a special-clean file, by when it was last modified: 1 within the last month,
 * 2 one to three months ago, 8 three to six months ago, 16 older (27 selects all of them).
 */
public final class ExpireTypeCalculator {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private ExpireTypeCalculator() {
    }

    public static int getExpireType(long lastModified) {
        long age = System.currentTimeMillis() - lastModified;
        if (age < 30 * DAY) {
            return 1;
        }
        if (age < 90 * DAY) {
            return 2;
        }
        if (age < 180 * DAY) {
            return 8;
        }
        return 16;
    }
}
