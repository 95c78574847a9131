package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Queue;

abstract class ObjectPool<T extends TaskCallback> {
    private final Queue<T> pool = CollectionUtils.createQueue(20);
    
    abstract T create();
    
    T acquire() {
        T t = pool.poll();
        if (t == null) {
            t = create();
        }
        return t;
    }

    public void release(T t) {
        // At most 20 idle objects are kept; further releases are dropped for the garbage
        // collector.
        if (pool.size() < 20) {
            pool.offer(t);
        }
    }
}

/**
 * Creates and measures arrays of type T.
 */
interface ArrayAdapterInterface<T> {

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
