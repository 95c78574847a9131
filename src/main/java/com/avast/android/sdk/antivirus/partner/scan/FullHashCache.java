/*
 * Declares a cache that maps a quick hash to a full hash, with each entry put under a Validity
 * period; putFullHash and commit return a FullHashCache, so calls can be chained.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public interface FullHashCache {

    enum Validity {
        /**
         * 30 × 86,400,000 ms = 2,592,000,000 and 90 days = 7,776,000,000; both are past int range,
         * hence long.
         */
        DAYS_30(2592000000L),
        DAYS_90(7776000000L);

        public final long millis;

        Validity(long millis) {
            this.millis = millis;
        }

        /**
         * Builds a new array on each call, so a caller that changes it does not affect other
         * callers.
         */
        public static Validity[] all() {
            return new Validity[] {
              DAYS_30, DAYS_90
            };
        }
    }

    FullHashCache putFullHash(final byte[] quickHash, final byte[] fullHash, final Validity validity);

    byte[] getFullHash(final byte[] quickHash);

    FullHashCache commit();
}
