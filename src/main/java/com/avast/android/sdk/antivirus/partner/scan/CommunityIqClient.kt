/*
 * Routes scan reports, suppressed events and failure batches to a ReportNotifier, and file or
 * package uploads to a SubmitFileManager. Report methods launch work on a private coroutine scope
 * and return at once. The submit methods block the caller until the upload flow ends. The
 * database, settings, HTTP client, notifier and submitter are built lazily on first use. The
 * submitter depends on the settings, HTTP client and database, so its first use creates all three.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import android.content.pm.PackageInfo
import com.avast.android.sdk.antivirus.communityiq.internal.core.CommunityIqDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteSubmitSource
import com.avast.android.sdk.antivirus.partner.obfuscated.ReportNotifier
import com.avast.android.sdk.antivirus.partner.obfuscated.ReportQueue
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanCallback2
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFailReport
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanReport
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitFileScheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitQueue
import com.avast.android.sdk.antivirus.partner.obfuscated.SuppressedScanReport
import com.avast.android.sdk.antivirus.partner.obfuscated.createScope
import io.ktor.client.HttpClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

public class CommunityIqClient internal constructor(
    private val context: Context,
    private val configProvider: DispatcherProvider,
) : ReportQueue {
    /**
     * Every launched report and scheduling job runs here, on the dispatcher from configProvider,
     * so callers never wait for that work.
     */
    private val scope: CoroutineScope =
        CoroutineScope(configProvider.dispatcher + createScope())
    private val databaseLazy: Lazy<CommunityIqDatabase> = lazy {
        CommunityIqDatabase.getInstance(context)
    }

    /**
     * Building the notifier reads the settings, so settings are resolved before any report is
     * sent.
     */
    private val repositoryLazy: Lazy<ReportNotifier> = lazy {
        ReportNotifier(
            datasource = ReportHub(context, settings.apiKey, settings.guid),
            reportConfig = configProvider.context
        )
    }

    private val settingsLazy: Lazy<ProtectionConfig> = lazy {
        configProvider.scope
    }

    /**
     * The factory creates a client on each call, but this lazy calls it only once, so the client
     * is shared.
     */
    private val httpClientLazy: Lazy<HttpClient> = lazy(DefaultHttpClientFactory)

    /**
     * The GUID, API key and endpoint from settings go into the upload API, the queue backed by the
     * database DAO, and the scheduler.
     */
    private val submitterLazy = lazy {
        SubmitFileManager(
            guid = settings.guid,
            source = RemoteSubmitSource(SubmitApi(settings.guid, settings.endpoint, httpClient.h())),
            submitQueue = SubmitQueue(database.communityIqDao()),
            scheduler = SubmitFileScheduler(settings.guid, settings.apiKey, settings.endpoint, context)
        )
    }

    private val database: CommunityIqDatabase by databaseLazy

    private val settings: ProtectionConfig by settingsLazy

    private val repository: ReportNotifier by repositoryLazy

    private val httpClient: HttpClient by httpClientLazy

    private val submitter: SubmitFileManager by submitterLazy

    /**
     * This runs after the lazy fields above are assigned. If it moved above them, the coroutine
     * launched by init() could read fields that are still null.
     */
    init {
        init()
    }

    override fun submitReport(report: ScanReport) {
        scope.launch {
            repository.notifyScanReport(settings.flags, report)
        }
    }

    override fun storeEvent(report: SuppressedScanReport) {
        scope.launch {
            repository.notifySuppressed(report)
        }
    }

    /**
     * One coroutine walks the list in order, so reports are sent one by one and an empty list
     * sends nothing.
     */
    override fun sendBatch(reportType: ScanFailure, reports: List<ScanFailReport>) {
        scope.launch {
            reports.forEach {
                repository.notifyScanFailed(reportType, it)
            }
        }
    }

    // Blocks until the submission flow has completed; errors are swallowed by catch.
    @Throws(InterruptedException::class)
    override fun submitFile(file: File, submitInfo: SubmitInfo, callback: ScanCallback2?): Boolean = runBlocking {
        // The result is true when any emitted state is an ErrorState, when the upstream flow
        // threw, or when completion ends with a cause. Otherwise it is false.
        var hasFailures = false
        return@runBlocking submitter.submitFile(file, submitInfo)
            .onStart { /* empty */ }
            .onEach { if (it is SubmitState.ErrorState) hasFailures = true }
            .catch { hasFailures = true }
            .onCompletion { cause -> if (cause != null) hasFailures = true }
            .collect().let {
                hasFailures
            }
    }

    @Throws(InterruptedException::class)
    override fun submitPackage(packageInfo: PackageInfo, submitInfo: SubmitInfo, callback: ScanCallback2?): Boolean = runBlocking {
        var hasFailures = false
        // Package uploads follow the same failure tracking as submitFile, but the flow comes from
        // submitPackage.
        return@runBlocking submitter.submitPackage(packageInfo, submitInfo)
            .onStart { /* empty */ }
            .onEach { if (it is SubmitState.ErrorState) hasFailures = true }
            .catch { hasFailures = true }
            .onCompletion { cause -> if (cause != null) hasFailures = true }
            .collect().let {
                hasFailures
            }
    }

    /**
     * Scheduling runs in the background. Its first run forces creation of the submitter and
     * everything it depends on.
     */
    override fun init() {
        scope.launch { submitter.scheduleSubmit() }
    }

    /**
     * Delegates the function type to a lambda that builds a client with the default engine.
     */
    private object DefaultHttpClientFactory : () -> HttpClient by { HttpClient(HttpEngine.DEFAULT) }
}
