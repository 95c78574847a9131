/*
 * Runs as a WorkManager coroutine job that works through a database-backed queue of files waiting
 * to be uploaded. It reads three required input keys and asks a reputation service which queued
 * hashes are still wanted. Files that are not wanted are removed from the queue; each remaining
 * file is uploaded after checking that it still exists, is non-empty and matches its stored
 * SHA-256. Each upload's outcome updates or removes its queue entry, entries older than fourteen
 * days are purged, and the job asks for a retry while anything is left in the queue.
 */
package com.avast.android.sdk.antivirus.communityiq.internal.submit.scheduling

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.communityiq.internal.core.CommunityIqDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanClientLog
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryStore
import com.avast.android.sdk.antivirus.partner.obfuscated.ListHashUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitFileEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitQueue
import com.avast.android.sdk.antivirus.partner.scan.ActivityTracker
import com.avast.android.sdk.antivirus.partner.scan.FileResponse
import com.avast.android.sdk.antivirus.partner.scan.ReputationClient
import com.avast.android.sdk.antivirus.partner.scan.SubmitState
import com.avast.android.sdk.antivirus.partner.scan.WorkState
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SubmitFileWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    private val submitQueue = SubmitQueue(CommunityIqDatabase.getDatabase(context).getCommunityIqDao())
    /**
     * Created on first use, which happens only after the input checks pass; both clients receive
     * this one client's engine, so they share it.
     */
    private val httpClient: HttpClient by lazy { HttpClient(OkHttp) }

    override suspend fun doWork(): Result {
        val guid = readGuid()
        val apiKey = readApiKey()
        val productBrand = readProductBrand()
        // Failure ends this work without a retry, since a retry would read the same input data and
        // miss the same key again.
        if (guid == null || apiKey == null || productBrand == null) {
            return Result.failure()
        }

        val fileSubmitter = ActivityTracker(guid, productBrand, httpClient.engine)

        val reputationClient = ReputationClient(guid, apiKey, productBrand, httpClient.engine)

        val queuedFiles = submitQueue.getAll()
        // The first list goes on to upload; the second is dropped from the queue without
        // uploading. If the reputation lookup fails, every file lands in the first list and
        // nothing is dropped.
        val (reputationAlteredFiles, colledtedFiles) = splitByReputation(reputationClient, queuedFiles)
        submitQueue.removeAll(colledtedFiles)

        ScanClientLog.logger.d("Submitting files started: ${reputationAlteredFiles.size}/${colledtedFiles.size}")
        submitFiles(fileSubmitter, reputationAlteredFiles)
        ScanClientLog.logger.d("Submitting files finished.")

        // Purging before the emptiness check keeps stale entries from counting toward a retry.
        submitQueue.deleteOlderThan(14L, TimeUnit.DAYS)

        // Any entry still queued makes WorkManager schedule another run under its backoff policy.
        return if (submitQueue.isQueueEmpty()) {
            Result.success()
        } else {
            Result.retry()
        }
    }

    private suspend fun splitByReputation(
        reputationClient: ReputationClient,
        queuedFiles: List<SubmitFileEntity>,
    ): Pair<List<SubmitFileEntity>, List<SubmitFileEntity>> {
        if (queuedFiles.isEmpty()) {
            return emptyList<SubmitFileEntity>() to emptyList()
        }

        return try {
            // Files are paired with responses by position, so this relies on one response per
            // hash, in request order; a shorter response list throws and falls through to the
            // catch below.
            val reputations = reputationClient.fetchReputation(queuedFiles.map { it.fileSha256 })
            val filesWithinReputations = mutableListOf<SubmitFileEntity>()
            val filesOutsideReputations = mutableListOf<SubmitFileEntity>()
            // For example, flags of 0 drop the file, flags containing the submit bit keep it, and
            // missing flags keep it.
            queuedFiles.forEachIndexed { index: Int, submitFileEntity: SubmitFileEntity ->
                val flags = reputations[index].flags
                // Known flags without the submit bit mean the file is not wanted.
                if (flags != null && (flags and FileResponse.FileBit.BIT_SUBMIT.value.toLong()) == 0L) {
                    filesOutsideReputations.add(submitFileEntity)
                } else {
                    filesWithinReputations.add(submitFileEntity)
                }
            }
            filesWithinReputations to filesOutsideReputations
        } catch (e: Exception) {
            // Rethrowing cancellation lets a stopped worker end instead of going on with the
            // fallback below.
            if (e is CancellationException) throw e
            ScanClientLog.logger.d("Getting reputation flags failed: ${e.message}")
            // Every queued file is still submitted, and no entry is removed.
            queuedFiles to emptyList()
        }
    }

    private suspend fun submitFiles(
        fileSubmitter: ActivityTracker,
        files: List<SubmitFileEntity>,
    ) {
        files.forEach { queuedFile ->
            val file = File(queuedFile.filePath)
            // Invalid files are marked and skipped without an upload.
            if (isFileInvalid(file, queuedFile.fileSha256)) {
                submitQueue.markStarted(queuedFile.fileSha256)
                return@forEach
            }

            ScanClientLog.logger.d("Got file to submit: ${queuedFile.fileSha256}")
            // The entry leaves the waiting queue (started, one more attempt) before the upload starts.
            submitQueue.removeByHash(queuedFile.fileSha256)

            // onCompletion sits before catch, so it sees the real failure cause, including an
            // ErrorState rethrown by onEach; catch then logs and swallows it, so one failed file
            // does not stop the loop.
            @Suppress("UNCHECKED_CAST")
            fileSubmitter.submitFile(file, file.length(), queuedFile.metadata as List<EntryStore>)
                .onStart {
                    // Runs before the upload flow emits anything.
                    submitQueue.updateStatus(queuedFile.fileSha256, WorkState.SUBMITTING)
                }
                .onEach { if (it is SubmitState.ErrorState) throw it.reason }
                .onCompletion { cause ->
                    finishSubmission(queuedFile.fileSha256, cause)
                }
                .catch { exception ->
                    ScanClientLog.logger.d("Submit file failed: ${exception.javaClass.name}: ${exception.message}")
                }
                .collect()
        }
    }

    /**
     * A normal finish marks the entry FINISHED, cancellation goes through removeFile, and any
     * other error goes through deleteFile.
     */
    private fun finishSubmission(fileSha256: String, cause: Throwable?) {
        when (cause) {
            null -> submitQueue.updateStatus(fileSha256, WorkState.FINISHED)
            is CancellationException -> submitQueue.removeFile(fileSha256)
            else -> submitQueue.deleteFile(fileSha256)
        }
    }

    /**
     * The checks run from cheapest to costliest, so the file is hashed only when it exists and is
     * non-empty.
     */
    private fun isFileInvalid(file: File, fileHash: String): Boolean {
        return when {
            !file.exists() -> {
                ScanClientLog.logger.d("File does not exist: ${file.absolutePath}")
                true
            }

            file.length() == 0L -> {
                ScanClientLog.logger.d("File is empty: ${file.absolutePath}")
                true
            }

            fileHash != ListHashUtils.sha256File(file, file.length()) -> {
                ScanClientLog.logger.d("Hash mismatch during submitting file.")
                true
            }

            else -> false
        }
    }

    /**
     * Each of the three readers returns null and logs when its key is missing from the work
     * request's input data; doWork fails the job if any of them is null.
     */
    private fun readGuid(): String? {
        val guid = inputData.getString("guid")
        if (guid == null) {
            ScanClientLog.logger.d("Guid is null")
        }
        return guid
    }

    private fun readApiKey(): String? {
        val apiKey = inputData.getString("api_key")
        if (apiKey == null) {
            ScanClientLog.logger.d("ApiKey is null")
        }
        return apiKey
    }

    private fun readProductBrand(): String? {
        val productBrand = inputData.getString("product_brand")
        if (productBrand == null) {
            ScanClientLog.logger.d("ProductBrand is null")
        }
        return productBrand
    }
}
