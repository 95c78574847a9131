/*
 * Turns a file or an installed package into a SubmitPackage and returns a cold Flow of SubmitState
 * for handling it. For verdicts FALSE_POSITIVE, FALSE_NEGATIVE and SUSPICIOUS the files are sent
 * at once through the remote source, with byte-weighted progress over all files. For every other
 * verdict, files the local queue asks for are enqueued with one shared timestamp, and success is
 * emitted. scheduleSubmit separately asks the scheduler to process queued submissions.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.pm.PackageInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanClientLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageSubmitFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteSubmitSource
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitFileScheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitMetadata
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitPackage
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitQueue
import com.avast.android.sdk.antivirus.partner.scan.DetectionReason.FALSE_NEGATIVE
import com.avast.android.sdk.antivirus.partner.scan.DetectionReason.FALSE_POSITIVE
import com.avast.android.sdk.antivirus.partner.scan.DetectionReason.SUBMIT_BIT
import com.avast.android.sdk.antivirus.partner.scan.DetectionReason.SUSPICIOUS
import com.avast.android.sdk.antivirus.partner.scan.DetectionReason.USER_SUBMIT
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import java.io.File

class SubmitFileManager(
        val guid: String,
        val remoteSubmitFileDataSource: RemoteSubmitSource,
        val localSubmitFileDataSource: SubmitQueue,
        val submitFileScheduler: SubmitFileScheduler
) {

    companion object {

        /**
         * Equals 20,971,520 bytes; isSubmittable compares against it with >=, so a file of exactly
         * this size counts as over the limit.
         */
        const val CONTENT_MAX_SIZE = 20 * 1024 * 1024
    }

    fun submitFile(file: File, submitInfo: SubmitInfo): Flow<SubmitState> {
        // The factory call runs only when the returned flow is collected, and again on every new
        // collection.
        return submitFlow(submitInfo, {
            PackageSubmitFactory.createFile(file, guid, submitInfo)
        })
    }

    fun submitPackage(packageInfo: PackageInfo, submitInfo: SubmitInfo): Flow<SubmitState> {
        return submitFlow(submitInfo, {
            PackageSubmitFactory.create(packageInfo, guid, submitInfo)
        })
    }

    /**
     * Everything happens on collection: the package is built, then the verdict picks either an
     * immediate remote upload or local queueing.
     */
    private fun submitFlow(submitInfo: SubmitInfo, supplier: () -> SubmitPackage): Flow<SubmitState> {
        return flow {
            val submitPackage = supplier()
            if (isSubmittableVerdict(submitInfo.verdict)) {
                emitAll(submitFiles(submitPackage.files, submitInfo.verdict))
            } else {
                // Read once so every file enqueued in this pass shares the same timestamp.
                val timezoneAwareTimestamp = System.currentTimeMillis()
                // A file is enqueued when the queue's shouldSubmit accepts its hash and
                // isSubmittable is false, meaning USER_SUBMIT at any size or another verdict below
                // 20,971,520 bytes.
                submitPackage.files.filter { shouldSubmit(submitInfo.verdict, it) }.forEach {
                    localSubmitFileDataSource.enqueue(it, timezoneAwareTimestamp)
                }
                emit(SubmitState.SuccessState)
            }
        }
    }

    private fun submitFiles(files: List<SubmitMetadata>, verdict: DetectionReason): Flow<SubmitState> =
            flow {
                emit(SubmitState.InitialState)
                // Sums every file's size, including missing or empty files, so it is the
                // denominator for all progress values.
                val totalSize = files.fold(0L, { accumulator, submitMetadata -> accumulator + submitMetadata.size })
                var bytesSubmitted = 0L
                with(files) {
                    forEach {
                        if (it.file.exists()) {
                            if (it.size != 0L) {
                                ScanClientLog.logger.d("Submitting file: ${it.hash}")
                                // Progress of the current file is scaled to the progress over all files.
                                remoteSubmitFileDataSource.submit(it, verdict).onEach { scanState ->
                                    if (scanState is SubmitState.SubmittingState) {
                                        // Only SubmittingState values are forwarded; other states
                                        // from the remote flow are dropped. Example: sizes 100 and
                                        // 300, total 400, second file at value 0.5 gives (100 +
                                        // 0.5 * 300) / 400 = 0.625.
                                        emit(
                                                SubmitState.SubmittingState(
                                                        (bytesSubmitted + scanState.value * it.size) / totalSize
                                                )
                                        )
                                    }
                                }.collect()
                                // Added only after the remote flow completes, so the next file's
                                // progress starts from this file's full size.
                                bytesSubmitted += it.size
                            } else {
                                ScanClientLog.logger.d("File is not accessible.")
                                // A zero size is reported as not accessible, and the loop goes on
                                // to the next file.
                                emit(SubmitState.ErrorState(ScanException(FailureReason.FILE_NOT_ACCESSIBLE)))
                            }
                        } else {
                            ScanClientLog.logger.d("File is not found.")
                            emit(SubmitState.ErrorState(ScanException(FailureReason.FILE_NOT_FOUND)))
                        }
                    }
                }

                // Emitted even when some files produced ErrorState, so collectors must look for
                // errors earlier in the stream.
                emit(SubmitState.FinishedState)
            }

    internal fun scheduleSubmit() {
        ScanClientLog.logger.d("Scheduling submit file.")
        submitFileScheduler.enqueueSubmission()
    }

    private fun shouldSubmit(verdict: DetectionReason, submitMetadata: SubmitMetadata) =
            localSubmitFileDataSource.shouldSubmit(submitMetadata.hash) && !isSubmittable(verdict, submitMetadata.size)

    /**
     * USER_SUBMIT and the three immediate verdicts always give false; any other verdict gives true
     * only at or above CONTENT_MAX_SIZE.
     */
    private fun isSubmittable(verdict: DetectionReason, size: Long): Boolean {
        when (verdict) {
            FALSE_POSITIVE, FALSE_NEGATIVE, SUSPICIOUS, USER_SUBMIT -> return false
            SUBMIT_BIT -> if (size >= CONTENT_MAX_SIZE) return true
            else -> if (size >= CONTENT_MAX_SIZE) return true
        }

        return false
    }

    /**
     * Only these three verdicts take the immediate remote path in submitFlow.
     */
    private fun isSubmittableVerdict(verdict: DetectionReason): Boolean {
        return when (verdict) {
            FALSE_POSITIVE, FALSE_NEGATIVE, SUSPICIOUS -> true
            else -> false
        }
    }
}
