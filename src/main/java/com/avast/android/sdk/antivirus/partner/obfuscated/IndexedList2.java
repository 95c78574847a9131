package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.SparseArray;

/**
 * Values keyed by int, as the platform's SparseArray keeps them.
 */
public class IndexedList2<E> extends SparseArray<E> {

    public IndexedList2() {
        super();
    }

    public IndexedList2(int initialCapacity) {
        super(initialCapacity);
    }
}
