/*
 * Virus definition algorithms, each tied to a four-character code returned by toString and, as
 * bytes, by getBytes.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.nio.charset.Charset;

/**
 * Algorithm for virus definitions.
 */
public enum VirusAlgorithm {
    AV_VIRUS_ALGO_MULTI("mult"),

    AV_VIRUS_ALGO_ALGO("algo"),

    /**
     * EvoApk definitions.
     */
    AV_VIRUS_ALGO_EVOAPK("egap"),

    /**
     * String match algorithm.
     */
    AV_VIRUS_ALGO_STRING("strg"),

    /**
     * Definitions grouping virus definitions.
     */
    AV_VIRUS_ALGO_GROUP("grup"),

    AV_VIRUS_ANDROID_APKREP("arep");

    public final String value;

    VirusAlgorithm(String value) {
        this.value = value;
    }

    /**
     * Encodes with the platform default charset.
     */
    public byte[] getBytes() {
        return value.getBytes(Charset.defaultCharset());
    }

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static VirusAlgorithm[] copyValues() {
        return new VirusAlgorithm[]{
                AV_VIRUS_ALGO_MULTI,
                AV_VIRUS_ALGO_ALGO,
                AV_VIRUS_ALGO_EVOAPK,
                AV_VIRUS_ALGO_STRING,
                AV_VIRUS_ALGO_GROUP,
                AV_VIRUS_ANDROID_APKREP,
        };
    }

    @Override
    public String toString() {
        return value;
    }

}
