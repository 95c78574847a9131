package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseArray;

/**
 * Values keyed by int, as the platform's SparseArray keeps them.
 */
public class IntKeyedArray<E> extends SparseArray<E> {

    public IntKeyedArray() {
        super();
    }

    public IntKeyedArray(int initialCapacity) {
        super(initialCapacity);
    }
}
