/*
 * Contract for checking a batch against a packed-size and item-count limit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface SizeLimiter {

    int getLimit();

    boolean isWithinLimit(int packedSize, int itemCount);
}
