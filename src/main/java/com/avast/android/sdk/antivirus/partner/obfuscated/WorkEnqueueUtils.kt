@file:JvmName("WorkEnqueueUtils")

package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Any Throwable from enqueue is logged and swallowed, so the caller cannot tell whether the work
 * was queued.
 */
fun RemoteWorkManager.enqueueCatching(request: androidx.work.h) {
    try {
        enqueue(request)
    } catch (e: Throwable) {
        Logger.error("WorkManagerEnqueueCatchException", "work manager enqueue error ${e.message}")
    }
}
