/*
 * Holds one shared LruCache of LottieComposition objects, created with size 20 and keyed by
 * string. With a null key, get returns null and put does nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ResultCache {
    private static final ResultCache INSTANCE = new ResultCache();
    private final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    ResultCache() {
    }

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public LottieComposition get(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return this.cache.get(cacheKey);
    }

    public void put(String cacheKey, LottieComposition result) {
        if (cacheKey != null) {
            this.cache.put(cacheKey, result);
        }
    }
}
