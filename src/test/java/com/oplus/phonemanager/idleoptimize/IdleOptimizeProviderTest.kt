/*
 * Checks the idle-optimize provider's call() methods end to end against its Room database: storage
 * advice sizes written and read back, and touch response totals by day. Every request goes through
 * call(), which packs the pairs into a Bundle, runs contentResolver.call on a worker thread and
 * waits for the reply. setUp must set the app context, the installed package and the storage stats
 * before the provider is created. Touch rows are inserted straight through the database's DAO,
 * also off the test thread.
 */
package com.oplus.phonemanager.idleoptimize

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TouchResponseEntity
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class IdleOptimizeProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val uri = Uri.parse("content://com.oplus.phonemanager.IdleOptimizeProvider")

    @Before
    fun setUp() {
        initAppContextForTest(context)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform"; enabled = true }
        })
        // Room's database is kept only while the internal storage has room for it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        // Last in setUp, so the provider starts with the app context, the package and the storage
        // stats already in place.
        Robolectric.setupContentProvider(IdleOptimizeProvider::class.java, "com.oplus.phonemanager.IdleOptimizeProvider")
    }

    /** Android calls a provider on a binder thread; Room refuses the main thread. */
    private fun call(method: String, vararg pairs: Pair<String, Any>): Bundle? {
        val extras = Bundle().apply {
            // Int values stay Int extras and all others become strings: "days" to 2 goes in as an
            // Int, the size "2048" as a string.
            pairs.forEach { (k, v) -> if (v is Int) putInt(k, v) else putString(k, v.toString()) }
        }
        // The explicit Callable makes submit return the Bundle, which get() hands back once the
        // call has finished.
        return Executors.newSingleThreadExecutor().submit(Callable {
            context.contentResolver.call(uri, method, null, extras)
        }).get()
    }

    @Test
    fun storageCardDataAndTouchResponseAreServed() {
        call("update_storage_data", "storage" to "storage", "storage_common_clear_size" to "2048")
        // The size goes in as the string "2048" and is read back as a Long.
        assertEquals(2048L, call("get_advice_size", "storage" to "storage")!!.getLong("result"))
        // A second update rewrites the kept row.
        call("update_storage_data", "storage" to "storage", "storage_common_clear_size" to "4096")
        assertEquals(4096L, call("get_advice_size", "storage" to "storage")!!.getLong("result"))

        // Inserted off the test thread for the same reason the provider calls are.
        Executors.newSingleThreadExecutor().submit {
            IdleOptimizeDBProvider.selectDatabase(context).touchDataDao().insert(
                TouchResponseEntity("20250102", 0, 5),
                TouchResponseEntity("20250101", 0, 7),
                TouchResponseEntity("20241231", 0, 100)
            )
        }.get()
        // The asked day and the day before it.
        assertEquals(12, call("getAllTouchResponse", "date" to "20250102", "days" to 2)!!.getInt("result"))
        // 7 is the 20250101 row alone, while the 12 above is 5 + 7: the two days ending on
        // 20250102 leave out the 100 of 20241231.
        assertEquals(7, call("getTouchResultByDay", "date" to "20250101")!!.getInt("result"))
        // A day with no row reads -1, apart from a real 0.
        assertEquals(-1, call("getTouchResultByDay", "date" to "20250103")!!.getInt("result"))
    }
}
