/*
 * Scans a newly added or replaced package in the background through WorkManager and reports the
 * outcome to a shared observer. enqueue turns a package broadcast into input data and queues a
 * one-time request under one unique name. doWork later maps the action to Action, calls
 * onPreAppScan, then either onAppScanFailed when the SDK is uninitialized or onAppScanResult with
 * the detections. Each run calls back whatever observer is set at that moment, and stop clears it.
 */
package com.avast.android.sdk.antivirus.partner.shields.appinstallshield

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_PACKAGE_ADDED
import android.content.Intent.ACTION_PACKAGE_REPLACED
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger
import kotlinx.coroutines.withContext
import java.io.File

public class AppInstallWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        // A missing key gives an empty name, which findPackageInfo cannot resolve, so the scan
        // yields no detections.
        val packageName = inputData.getString(KEY_PACKAGE_NAME).orEmpty()
        val action = when (inputData.getString(KEY_ACTION)) {
            ACTION_PACKAGE_ADDED -> Action.INSTALL
            ACTION_PACKAGE_REPLACED -> Action.UPDATE
            else -> Action.OTHER
        }

        observer?.onPreAppScan(context, packageName, action)

        if (!AvSdk.isInitialized) {
            Logger.instance.warn("SDK was not initialized.")
            observer?.onAppScanFailed(context, packageName, action)
            // Returning success keeps WorkManager from retrying this scan.
            return Result.success()
        }

        val detections = scanApp(packageName)

        observer?.onAppScanResult(context, packageName, action, detections)

        return Result.success()
    }

    private fun findPackageInfo(pm: PackageManager, packageName: String): PackageInfo? {
        return try {
            // Any throwable becomes null, for example when the package was removed before the
            // worker ran.
            pm.getPackageInfo(packageName, 0)
        } catch (e: Throwable) {
            null
        }
    }

    private suspend fun scanApp(packageName: String): List<Detection> {
        val context = applicationContext
        val pm = context.packageManager
        // An unresolvable package gives an empty list, so onAppScanResult still fires, with no
        // detections.
        return findPackageInfo(pm, packageName)?.let {
            withContext(DispatcherProvider.background()) {
                AvSdk.scan(
                    context,
                    null,
                    File(it.applicationInfo!!.sourceDir),
                    it,
                    34L
                )
            }
        }.orEmpty()
    }

    public companion object {

        private const val WORK_NAME = "AppInstallWorker"
        private const val KEY_PACKAGE_NAME = "key_package_name"
        private const val KEY_ACTION = "key_action"

        /**
         * Set by AppInstallShield and read by every run; while it is null, the safe calls in
         * doWork skip all callbacks.
         */
        public var observer: InstallAppScanObserver? = null

        @JvmStatic
        @SuppressLint("RestrictedApi")
        public fun enqueue(context: Context, intent: Intent) {
            Logger.instance.debug("AppInstallWorker enqueueWork")
            // For a data string like "package:com.example.app", substringAfter gives
            // "com.example.app". A null data string returns before anything is queued.
            val packageName = intent.dataString?.substringAfter(":") ?: return
            val data = Data.Builder()
                .put(KEY_PACKAGE_NAME, packageName)
                .put(KEY_ACTION, intent.action)
                .build()
            val request = OneTimeWorkRequestBuilder<AppInstallWorker>()
                .setInputData(data)
                .build()
            // APPEND_OR_REPLACE under one unique name queues this scan after any still pending
            // scan for an earlier package.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request
                )
        }

        @JvmStatic
        public fun stop(context: Context) {
            // Cancels pending and running scans under the shared name before dropping the
            // observer.
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            observer = null
        }
    }
}
