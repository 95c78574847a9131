/*
 * Drives the quick card's clean-and-memory query from end to end. A stored storage scan result
 * goes in through IdleOptimizeProvider and comes back out through QuickCardContentProvider,
 * together with the memory in use. The test installs the app platform package and sets the storage
 * stats and memory info before asking. The first query comes before the statement state is set and
 * the second after the storage data is stored, so the two answers differ in statement_permission.
 */
package com.oplus.phonemanager.common.provider

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.idleoptimize.IdleOptimizeProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class QuickCardContentProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Other apps call the providers on a binder thread; Room refuses the main thread. */
    private fun call(authority: String, method: String, extras: Bundle): Bundle? =
        Executors.newSingleThreadExecutor().submit(Callable {
            // submit(...).get() blocks the test until the call returns, so an exception thrown
            // inside the provider surfaces here wrapped in an ExecutionException.
            context.contentResolver.call(Uri.parse("content://$authority"), method, null, extras)
        }).get()

    @Test
    fun theCleanAndMemoryCardShowsTheStoredCleanSizeAndTheMemoryInUse() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform"; enabled = true }
        })
        // Registers stats for the external storage path with 1,000,000 blocks in total, 600,000
        // free and 600,000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        Robolectric.setupContentProvider(IdleOptimizeProvider::class.java, "com.oplus.phonemanager.IdleOptimizeProvider")
        Robolectric.setupContentProvider(QuickCardContentProvider::class.java, "com.oplus.phonemanager.QuickCardContentProvider")
        val gb = 1024L * 1024 * 1024
        // The expected memory_size is totalMem minus availMem: 8 GB minus 3 GB gives the 5 GB that
        // the last assertion checks.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 8 * gb; availMem = 3 * gb }
        )
        val quickCard = "com.oplus.phonemanager.QuickCardContentProvider"
        val request = Bundle().apply { putString("id", "7"); putString("type", "clean_memory") }

        // Before the user agrees to the statement the card only learns that.
        assertEquals(0, call(quickCard, "get_clean_and_memory_result", request)!!.getInt("statement_permission"))

        StatementHelper.setStatementState(3)
        // The system's storage scan stores what can be cleaned.
        call("com.oplus.phonemanager.IdleOptimizeProvider", "update_storage_data", Bundle().apply {
            // The clean size goes in as the string "2048" and is expected back as the long 2048
            // under clean_size.
            putString("storage", "storage"); putString("storage_common_clear_size", "2048")
        })
        val result = call(quickCard, "get_clean_and_memory_result", request)!!
        assertEquals(1, result.getInt("statement_permission"))
        assertEquals(2048L, result.getLong("clean_size"))
        assertEquals(5 * gb, result.getLong("memory_size"))
    }
}
