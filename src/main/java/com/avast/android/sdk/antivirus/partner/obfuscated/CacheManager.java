package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The cleanup pages' cache of scan results, keyed by the scanned path. The page's
 * DiskLruCacheClient loads it when the page opens and releases it when the page goes away
 * (loadCache / releaseCache through getInstance).
 */
public class CacheManager extends BaseResult<Object> {
    private static final CacheManager INSTANCE = new CacheManager();

    private final ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return key == null ? null : entries.get(key);
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            entries.put(key, value);
        }
    }

    public void loadCache() {
        PhoneManagerLog.debug("CacheManager", "loadCache size=" + entries.size());
    }

    public void releaseCache() {
        entries.clear();
    }
}
