/*
 * Drives the app install shield under Robolectric. The shield registers the given receiver for
 * package-added broadcasts. A broadcast for a new package leads to unique work named
 * AppInstallWorker, and that work reports back to the observer. In this setup the observer hears
 * the pre-scan call and then a failure, with no result call in between. The test waits by polling
 * WorkManager and idling the main looper.
 */
package com.avast.android.sdk.antivirus.partner.shields.appinstallshield

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.partner.detection.Detection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class AppInstallShieldTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun anInstalledPackageIsQueuedForAScanThatFailsWhileTheSdkIsNotInitialized() {
        // The host's part: the app's WorkManager configuration (the test application provides none).
        WorkManager.initialize(app, Configuration.Builder().build())
        // No AvSdk.init has run yet (the app starts the SDK when a scan needs it; then, with no
        // partner key in this build, its init is refused and the SDK stays uninitialized too).
        val events = Collections.synchronizedList(mutableListOf<String>())
        // Callbacks may arrive on a worker thread, so events is a synchronized list. It is copied
        // with toList before the comparison.
        val observer = object : InstallAppScanObserver {
            override fun onPreAppScan(context: Context?, packageName: String, action: Action) {
                events.add("pre $packageName $action")
            }

            override fun onAppScanResult(context: Context?, packageName: String, action: Action, detections: List<Detection>) {
                events.add("result $packageName $action")
            }

            override fun onAppScanFailed(context: Context?, packageName: String, action: Action?) {
                events.add("failed $packageName $action")
            }
        }
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
        AppInstallShield.startAppInstallShield(app, AppInstallReceiver(), filter, observer)

        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")))
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle()

        val workManager = WorkManager.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 seconds until any run of the unique work reaches a
        // finished state. The main looper is idled on each pass so that callbacks posted to it
        // run.
        while (System.currentTimeMillis() < deadline &&
            workManager.getWorkInfosForUniqueWork("AppInstallWorker").get().none { it.state.isFinished }
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(listOf("pre com.example.fresh INSTALL", "failed com.example.fresh INSTALL"), events.toList())

        AppInstallShield.stopAppInstallShield(app)
    }
}
