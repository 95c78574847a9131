/*
 * Enqueues work and logs any Throwable instead of rethrowing it, so callers carry on even when
 * enqueuing fails.
 */
@file:JvmName("WorkEnqueueUtils")

package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.WorkManager
import androidx.work.WorkRequest

fun WorkManager.enqueueCatching(request: WorkRequest) {
    try {
        enqueue(request)
    } catch (e: Throwable) {
        PhoneManagerLog.error("WorkManagerEnqueueCatchException", "work manager enqueue error ${e.message}")
    }
}
