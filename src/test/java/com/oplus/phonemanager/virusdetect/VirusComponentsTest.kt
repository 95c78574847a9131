/*
 * Starts the virus components the way Android does: a WorkManager worker, and a content provider
 * set up by authority. setUp marks the statement as agreed and installs com.heytap.appplatform.
 * The worker test pumps the main looper until an activity is started, then checks its class and
 * extra. The provider test calls get_incremental_pkgList directly and expects an empty list.
 */
package com.oplus.phonemanager.virusdetect

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.provider.VirusContentProvider
import com.oplus.phonemanager.safejob.VirusDialogWorker
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The virus part's workers and providers, started as Android starts them. */
@RunWith(RobolectricTestRunner::class)
class VirusComponentsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Room refuses the main thread, as a provider's binder thread is not it either. */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /**
     * Pumps the main looper every 50 ms until done holds or the timeout passes. On timeout it
     * returns without failing, so the caller's assertion reports the problem.
     */
    private fun waitFor(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Sets both the signatures array and signingInfo to the same signature. The label is "Game"
     * and the APK is a 16-byte file in the cache dir.
     */
    private fun install(pkg: String) {
        val apk = File(context.cacheDir, "$pkg.apk").apply { writeBytes(ByteArray(16)) }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; sourceDir = apk.path; enabled = true; nonLocalizedLabel = "Game" }
            signatures = arrayOf(Signature("0102"))
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(signatures) }
        })
    }

    @Before
    fun setUp() {
        initAppContextForTest(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        install("com.heytap.appplatform")
    }

    @Test
    fun theWeeklyRiskDialogWorkerOpensTheDialogPageInItsDeleteMode() {
        // WorkManager must be initialized before getInstance. With the default Configuration the
        // worker runs on a background executor, which is why the test waits instead of expecting a
        // result at once.
        WorkManager.initialize(context, Configuration.Builder().build())
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(VirusDialogWorker::class.java).build())
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // started; a second read would give null.
        waitFor(10_000) { shadowOf(context as Application).nextStartedActivity?.also { started = it } != null }
        assertEquals(VirusDialogActivity::class.java.name, started!!.component!!.className)
        assertEquals("ENTER_FROM_DELETE", started!!.getStringExtra("ENTER_FROM_TYPE"))
    }

    @Test
    fun theIncrementalInstallListIsEmptyWhenNoInstallScanRuns() {
        // Registers the provider under this authority and creates it, without any ContentResolver
        // lookup.
        val provider = Robolectric.setupContentProvider(VirusContentProvider::class.java, "com.oplus.phonemanager.VirusContentProvider")
        // The !! fails the test if call returns no Bundle at all.
        assertEquals(emptyList<String>(), provider.call("get_incremental_pkgList", null, null)!!.getStringArrayList("pkgList"))
    }
}
