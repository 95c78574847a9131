/*
 * Holds a failed worker's class name, WorkManager parameters and error, all private.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.WorkerParameters

class WorkerFailureInfo(
    private val workerClassName: String,
    private val workerParameters: WorkerParameters,
    private val throwable: Throwable
)
