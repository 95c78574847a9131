/*
 * Caches a list of classes for each ordered triple of classes. The map is guarded by its own lock,
 * and one lookup key is recycled between calls.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassTupleCache {
    private final SimpleMap<MultiClassKey, List<Class<?>>> cache = new SimpleMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    public List<Class<?>> lookup(Class<?> first, Class<?> second, Class<?> third) {
        List<Class<?>> list;
        // Reuse a pooled key to avoid allocating one per lookup
        MultiClassKey key = this.reusableKey.getAndSet(null);
        // Null means another thread holds the pooled key, so a fresh key is built rather than
        // sharing a mutable one.
        if (key == null) {
            key = new MultiClassKey(first, second, third);
        } else {
            key.set(first, second, third);
        }
        synchronized (this.cache) {
            list = this.cache.get(key);
        }
        // The key returns to the pool only after the read, and it is never put into the map, so
        // later set calls cannot alter stored entries.
        this.reusableKey.set(key);
        return list;
    }

    public void store(Class<?> first, Class<?> second, Class<?> third, List<Class<?>> list) {
        synchronized (this.cache) {
            // Each stored entry gets its own new key, so mutating the pooled key can never change
            // it.
            this.cache.put(new MultiClassKey(first, second, third), list);
        }
    }
}
