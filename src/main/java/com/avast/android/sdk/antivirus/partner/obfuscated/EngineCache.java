/*
 * Caches a LoadPath for each data, resource and transcode class triple, guarding the map by
 * synchronizing on it. A null result is stored as the NO_RESULT sentinel, so a lookup that found
 * no path is remembered and can be told apart from a miss, for which get returns null. Lookups
 * reuse one pooled MultiClassKey through keyRef, while put always stores a fresh key.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class EngineCache {

    /**
     * Sentinel for "no path": Object classes throughout and one DecodePath with an empty decoder
     * list and a UnitTranscoder; callers test for it with isEmptyResult.
     */
    private static final LoadPath<?, ?, ?> NO_RESULT =
            new LoadPath(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new DecodePath<>(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new UnitTranscoder(),
                                    null)),
                    null);

    private final SimpleMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new SimpleMap<>();
    /**
     * Holds at most one spare lookup key; it is empty while a get is using it.
     */
    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

    private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) gives this caller sole use of the pooled key; a concurrent caller sees
        // null and allocates its own, so two threads never fill the same key.
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        final MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        final LoadPath<Data, TResource, Transcode> result;
        synchronized (cache) {
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // The key goes back to the pool after the lookup; it was never stored in the map, so
        // getKey rewriting it later cannot alter an entry.
        keyRef.set(key);
        return result;
    }

    public boolean isEmptyResult(LoadPath<?, ?, ?> result) {
        return NO_RESULT.equals(result);
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            LoadPath<?, ?, ?> result) {
        synchronized (cache) {
            // A new key is needed here because stored keys must not change, and the pooled key is
            // rewritten on every get.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), result == null ? NO_RESULT : result);
        }
    }
}
