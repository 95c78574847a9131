/*
 * Builds WorkManager lazily: the returned Deferred starts only when first awaited or started, then
 * fetches the instance on DispatcherProvider's computation dispatcher, so callers can hold it
 * before it exists.
 */
package com.avast.android.burger.internal.dagger

import android.content.Context
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

object WorkManagerModule {

    fun getWorkManagerAsync(context: Context): Deferred<WorkManager> =
        CoroutineScope(DispatcherProvider.computation()).async(start = CoroutineStart.LAZY) {
            WorkManager.getInstance(context)
        }
}
