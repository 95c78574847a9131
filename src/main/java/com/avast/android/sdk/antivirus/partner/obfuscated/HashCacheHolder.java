package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.FullHashCache;
import com.avast.android.sdk.antivirus.partner.scan.EngineLog;
import com.avast.android.sdk.antivirus.partner.scan.NoopHashCache;

public abstract class HashCacheHolder {

    /**
     * Registered cache for hashes; a NoopHashCache is created lazily if none is set.
     */
    public static FullHashCache cache;

    /**
     * Logs on every call. The field is public, so direct writes to it skip this lock.
     */
    public static synchronized FullHashCache getCache() {
        EngineLog.warning("Getting cache for hashes");
        // After setCache(null), the next call installs a fresh NoopHashCache.
        if (cache == null) {
            cache = new NoopHashCache();
        }
        return cache;
    }

    /**
     * Registers a cache for hashes. See {@link FullHashCache} for details.
     *
     * @param customCache an instance of holder
     */
    public static synchronized void setCache(FullHashCache customCache) {
        EngineLog.warning("Registering new cache for hashes");
        cache = customCache;
    }

}
