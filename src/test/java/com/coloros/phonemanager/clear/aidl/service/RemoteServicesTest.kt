/*
 * Each test binds a service the way a separate app would, through bindFromAnotherApp, calls it
 * through the AIDL proxy, and waits for its callbacks with idleUntil. setUp runs before every
 * test. It sets the device state, sets the statement state to 3 with advanced functions confirmed,
 * and seeds two app caches. That is why every scan total is 3 700 000. Callbacks arrive
 * asynchronously, so results are only checked after polling.
 */
package com.coloros.phonemanager.clear.aidl.service

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Environment
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanerService
import com.avast.android.sdk.antivirus.partner.obfuscated.CleardroidScanService
import com.avast.android.sdk.antivirus.partner.obfuscated.IScanResultAbility
import com.avast.android.sdk.antivirus.partner.obfuscated.ISafeCleanAbility
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeCleanAbilityCleanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeCleanScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanService
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.coloros.phonemanager.safesdk.aidl.TrashClearCategory
import com.coloros.phonemanager.safesdk.aidl.TrashInfo
import com.oplus.phonemanager.AppStart
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The remote clear and scan services as other apps use them: the clear service, bound plainly,
 * scans the phone's trash and reports the sizes it found, and cleans it; bound for its clean
 * ability, it reports what it found by category and deletes the trash that the caller hands back.
 * The scan service scans the trash and reports its progress and total to the caller's listener.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteServicesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * The service's binder as another process sees it: the manifest names the service that the
     * intent reaches, open to other apps, and calls go through the proxy and a parcel.
     */
    private fun bindFromAnotherApp(intent: Intent): IBinder {
        // Setting the app's own package makes the intent resolve against this app's manifest. The
        // !! fails the test if no service answers the intent.
        val info = app.packageManager.resolveService(intent.setPackage(app.packageName), 0)!!.serviceInfo
        assertTrue(info.exported)
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(info.name) as Class<out Service>
        val binder = Robolectric.buildService(service, intent).create().get().onBind(intent)!!
        // The plain Binder only forwards transactions and has no local interface attached. So
        // asInterface returns a proxy that marshals every call through a Parcel, as it would
        // across processes.
        return object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
                binder.transact(code, data, reply, flags)
        }
    }

    /**
     * Polls for up to 20 seconds, sleeping 50 ms and advancing the main looper by 50 ms on each
     * pass, so background threads and delayed main-thread work both progress. It returns without
     * failing on timeout and leaves the following assertions to report.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Before
    fun setUp() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The two package:bytes entries give 3 000 000 + 700 000 = 3 700 000 bytes, the total that
        // every test expects.
        AppStart.caches(app, "com.example.news:3000000,com.example.maps:700000")
    }

    @Test
    fun anotherAppScansTheAppCachesAndCleansThem() {
        val remote = ScanService.ScanStub.asInterface(bindFromAnotherApp(Intent().setClassName(app, "com.coloros.phonemanager.clear.aidl.service.RemoteClearService")))

        var scanned: Long? = null
        remote.scan(object : CleardroidScanService.Stub() {
            override fun onScanStart() {}
            override fun reportResults(size: Long, paths: List<String>, packages: List<String>) {
                scanned = size
            }
            override fun setScanTarget(target: String) {}
            override fun cancelScan(id: Long) {}
        }, 1, "com.example.caller")
        idleUntil { scanned != null }
        assertEquals(3_700_000L, scanned)

        val events = mutableListOf<String>()
        // The clean's start arrives as cleanAll and its end as cleanCache, and the test expects
        // them in that order.
        remote.cleanUp(object : CleanerService.CleanerStub() {
            override fun cleanAll() {
                events.add("start")
            }
            override fun cleanCache() {
                events.add("finish")
            }
            override fun clearPackage(packageName: String) {}
        })
        idleUntil { events.contains("finish") }
        assertEquals(listOf("start", "finish"), events)
    }

    @Test
    fun theCleanAbilityReportsTheTrashByCategoryAndDeletesWhatTheCallerHandsBack() {
        val remote = ISafeCleanAbility.Stub.asInterface(bindFromAnotherApp(Intent("oplus.intent.action.clear.CLEAN_ABILITY")))
        val categories = mutableListOf<TrashClearCategory>()
        var scanFinished = false
        remote.startClean(object : SafeCleanScanListener.Stub() {
            override fun onScanStart() {}
            override fun onProgressUpdate(scannedSize: Long) {}
            override fun onCategoryFound(category: TrashClearCategory) {
                categories.add(category)
            }
            override fun onTrashInfoReported(type: Int, infoList: List<TrashInfo>) {}
            override fun onItemCleaned(type: Int, size: Long) {}
            override fun onScanFinish() {
                scanFinished = true
            }
            override fun onCleanStart() {}
            override fun onCleanFinish() {}
        }, "com.example.caller")
        idleUntil { scanFinished }
        // Summed over all categories found, the sizes must equal the seeded 3 700 000 bytes,
        // however the service splits them.
        assertEquals(3_700_000L, categories.sumOf { it.mSize })

        val big = File(Environment.getExternalStorageDirectory(), "Download/big.bin").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(5000))
        }
        // The handed-back entry is type 8 and selected, with its one path and 5000 bytes matching
        // the real file, which the clean then deletes.
        remote.setCleanupData(8, listOf(TrashInfo().apply {
            mType = 8
            mPath = big.absolutePath
            mPaths = arrayListOf(big.absolutePath)
            mSize = 5000
            mCount = 1
            mSelected = true
        }))
        var cleanFinished = false
        // The clean is observed through a listener registered after setCleanupData. The test waits
        // both for its finish call and for the file to be removed.
        remote.registerCallback(object : SafeCleanAbilityCleanListener.Stub() {
            override fun onCleanStart() {}
            override fun onCleanFinish() {
                cleanFinished = true
            }
        })
        idleUntil { cleanFinished && !big.exists() }
        assertTrue(cleanFinished)
        assertFalse(big.exists())
    }

    @Test
    fun anotherAppHearsTheScanServicesScanOfTheAppCaches() {
        val remote = IScanResultAbility.Stub.asInterface(bindFromAnotherApp(Intent().setClassName(app, "com.coloros.phonemanager.clear.aidl.service.RemoteScanService")))
        val events = mutableListOf<String>()
        var total: Long? = null
        remote.registerListener(object : ScanResultListener.Stub() {
            override fun onError(code: Int) {}
            override fun onScanStarted(time: Long) {
                events.add("start")
            }
            override fun onScanFinished(size: Long) {
                events.add("finish")
                total = size
            }
            override fun onProgress(percent: Int) {}
            override fun onResult(code: Int) {}
            override fun onItemScanned(size: Long) {}
            override fun onScanCancelled() {}
        })
        // A second scan on the same binding is heard from its start to its total as well.
        repeat(2) {
            // total is reset before each scan, so the wait cannot pass on the first scan's value.
            total = null
            remote.startScan("com.example.caller")
            idleUntil { total != null }
            assertEquals(3_700_000L, total)
        }
        // One listener registration hears both scans, each in start-then-finish order.
        assertEquals(listOf("start", "finish", "start", "finish"), events)
    }
}
