/*
 * Convenience stop methods that feed two abstract ones: stopWork calls stopWorkWithExtras with
 * null extras, and the reason-taking variants call stopWorkInternal.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.WorkerParameters

interface WorkStopper {
    fun stopWork(workSpecId: TaskToken) {
        stopWorkWithExtras(workSpecId, null)
    }

    fun stopWorkWithDefaultReason(
        workSpecId: TaskToken
    )
    {
        // Passes the fixed value -512 as the reason when none is given.
        stopWorkInternal(workSpecId, -512)
    }

    fun stopWorkWithReason(
        workSpecId: TaskToken,
        stopReason: Int
    ) {
        stopWorkInternal(workSpecId, stopReason)
    }

    fun stopWorkInternal(
        workSpecId: TaskToken,
        stopReason: Int
    )

    fun stopWorkWithExtras(
        workSpecId: TaskToken,
        runtimeExtras: WorkerParameters.RuntimeExtras?
    )
}
