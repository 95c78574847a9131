/*
 * Byte read channel session that also allows a coroutine Job to be attached.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Job

interface JobByteReadChannel : ByteReadChannel, ByteChannelSession {
    fun attachJob(job: Job)
}
