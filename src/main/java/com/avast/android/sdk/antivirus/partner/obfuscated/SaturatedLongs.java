/*
 * Saturating arithmetic on long counters, mostly lock-free AtomicLong updates where Long.MAX_VALUE
 * is a sticky unbounded value. Each update loops on compareAndSet until no other thread changed
 * the value between read and write.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.concurrent.atomic.AtomicLong;

public final class SaturatedLongs {
    /**
     * Returns the value seen before adding: value 5 and amount 3 store 8 and return 5.
     */
    public static long getAndAddCapped(AtomicLong requested, long amount) {
        long preRequest;
        long afterRequest;
        do {
            preRequest = requested.get();
            if (preRequest == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            afterRequest = addCapped(preRequest, amount);
        } while (!requested.compareAndSet(preRequest, afterRequest));
        return preRequest;
    }

    public static long getAndAddCappedBoth(AtomicLong requested, long amount) {
        long preRequest;
        long afterRequest;
        do {
            preRequest = requested.get();
            if (preRequest == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (preRequest == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            afterRequest = addCapped(preRequest, amount);
        } while (!requested.compareAndSet(preRequest, afterRequest));
        return preRequest;
    }

    /**
     * An addition that overflows wraps negative and is replaced by Long.MAX_VALUE, so MAX_VALUE -
     * 1 plus 5 gives MAX_VALUE.
     */
    public static long addCapped(long a, long b) {
        long u = a + b;
        return u < 0 ? Long.MAX_VALUE : u;
    }

    /**
     * Values both below 2^31 and non-negative multiply without overflow; otherwise dividing by a
     * checks the product, and 2^32 times 2^32 wraps to 0, fails and gives Long.MAX_VALUE.
     */
    public static long multiplyCapped(long a, long b) {
        long u = a * b;
        return ((a | b) >>> 31 == 0 || a == 0 || u / a == b) ? u : Long.MAX_VALUE;
    }

    /**
     * Returns the new value: 10 minus 4 stores 6; 10 minus 12 hands an IllegalStateException to
     * ty4.o and stores 0.
     */
    public static long produced(AtomicLong requested, long n) {
        long u;
        long r;
        do {
            r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            u = r - n;
            if (u < 0) {
                ty4.o(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
        } while (!requested.compareAndSet(r, u));
        return u;
    }

    /**
     * Like produced, but Long.MIN_VALUE is also left unchanged and returned.
     */
    public static long producedWithBounds(AtomicLong requested, long n) {
        long u;
        long r;
        do {
            r = requested.get();
            if (r == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            u = r - n;
            if (u < 0) {
                ty4.o(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
        } while (!requested.compareAndSet(r, u));
        return u;
    }
}
