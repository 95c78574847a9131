package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.WorkerParameters
import androidx.work.impl.Processor

class WorkSchedulerImpl(
    private val processor: Processor,
    private val workTaskExecutor: AppDispatcherProvider
) : WorkStopper {

    /**
     * Triggers a stop for a given workSpecId.
     * @param workSpecId The token of the work to stop.
     * @param reason Why the Work is being stopped
     */
    override fun stopWorkInternal(workSpecId: TaskToken, reason: Int) {
        // Runs asynchronously on workTaskExecutor; returns before the stop takes effect.
        workTaskExecutor.execute(
            StopWorkTask(
                processor, workSpecId, false, reason
            )
        )
    }

    /**
     * Starts the work for a given workSpecId with the given runtime extras.
     * @param workSpecId The token of the work to start.
     * @param runtimeExtras The [WorkerParameters.RuntimeExtras] for Work.
     */
    override fun stopWorkWithExtras(
        workSpecId: TaskToken,
        runtimeExtras: WorkerParameters.RuntimeExtras
    ) {
        // Queues processor.startWork with the given extras on the executor; it returns before the
        // work starts.
        workTaskExecutor.execute {
            processor.startWork(workSpecId, runtimeExtras)
        }
    }
}
