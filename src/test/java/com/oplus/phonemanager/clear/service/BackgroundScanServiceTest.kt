package com.oplus.phonemanager.clear.service

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The background trash scan, started as the safe job starts it: it scans the phone's trash for
 * the cleanup page to show later, and runs at most once in four hours.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundScanServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun lastFinish() = SharedPreferencesUtil.getValue(context, "bg_scan_service_last_finish_time", 0L)

    private fun startAndWait(waitMs: Long): Boolean {
        val before = lastFinish()
        // As the safe job's worker starts it: the manifest declares the service that it names.
        val start = Intent(context, BackgroundScanService::class.java).putExtra("start_from", "bg_scan_job")
        assertEquals(BackgroundScanService::class.java.name, context.packageManager.resolveService(start, 0)!!.serviceInfo.name)
        Robolectric.buildService(BackgroundScanService::class.java, start).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + waitMs
        while (lastFinish() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        return lastFinish() != before
    }

    @Test
    fun theScanFindsTheAppCachesAndWaitsFourHoursBeforeTheNext() {
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.news"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.news"; name = packageName }
        })
        // StorageStats has no public constructor; the platform fills it the same way.
        val stats = StorageStats::class.java.getDeclaredConstructor().newInstance()
        StorageStats::class.java.getDeclaredField("cacheBytes").apply { isAccessible = true }.setLong(stats, 2_000_000L)
        shadowOf(context.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, "com.example.news", Process.myUserHandle(), stats)

        assertEquals(true, startAndWait(20_000))
        val engine = ShareDataHolder.getInstance(context).getClearEngine(context)
        assertEquals(2_000_000L, engine.getClearInfo()!!.getSummary(1).totalSize)

        assertEquals(false, startAndWait(3_000))
    }
}
