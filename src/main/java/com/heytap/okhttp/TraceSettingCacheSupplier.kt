/*
 * Hands out a new, empty thread-safe map from string keys to weak references of Sampler each time
 * it is invoked.
 */
package com.heytap.okhttp

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier
import com.avast.android.sdk.antivirus.partner.obfuscated.Sampler

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object TraceSettingCacheSupplier :
    ResultSupplier<ConcurrentHashMap<String, WeakReference<Sampler>>> {
    /**
     * No instance is cached, so callers that invoke it separately never share entries.
     */
    override fun invoke(): ConcurrentHashMap<String, WeakReference<Sampler>> {
        return ConcurrentHashMap()
    }
}
