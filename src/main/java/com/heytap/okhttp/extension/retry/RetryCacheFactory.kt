/*
 * Singleton factory that returns a fresh empty concurrent map on every call. It maps strings to
 * weak RetryLogic references, which do not keep them alive.
 */
package com.heytap.okhttp.extension.retry

import com.avast.android.sdk.antivirus.partner.obfuscated.RetryLogic
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object RetryCacheFactory : () -> ConcurrentHashMap<String, WeakReference<RetryLogic>> {
    override fun invoke(): ConcurrentHashMap<String, WeakReference<RetryLogic>> {
        return ConcurrentHashMap()
    }
}
