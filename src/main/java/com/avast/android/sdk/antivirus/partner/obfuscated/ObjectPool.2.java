package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Creates and measures arrays of type T.
 */
interface ObjectPool<T> {

    /**
     * Creates a new array of the given size.
     */
    T newArray(int size);

    /**
     * Implementations decide what size, indexOf and getTag return.
     */
    int size();

    int indexOf(T arr);

    String getTag();
}
