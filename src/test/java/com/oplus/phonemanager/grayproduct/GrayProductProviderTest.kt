/*
 * Sets up the provider under its authority and drives it from one worker thread. The worker stands
 * in for the binder thread, and the calling package is set on that same thread before each call.
 * The security app's bulk insert and list delete change the allow list, and its query reads the
 * list back sorted by package name. A query from another package returns no rows.
 */
package com.oplus.phonemanager.grayproduct

import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.grayproduct.data.GrayProductProvider
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowStatFs

/**
 * The gray product provider: the security app puts apps on the allow list and reads them back;
 * another caller gets nothing.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class GrayProductProviderTest {
    private lateinit var context: Context
    /**
     * Every call in the test goes to this one allowlist URI.
     */
    private val allowList = Uri.parse("content://com.oplus.phonemanager.GrayProductProvider/allowlist")

    /** Room refuses the main thread, as a provider's binder thread is not it either. */
    private val binder = Executors.newSingleThreadExecutor()

    /**
     * Runs the block on the worker and waits for it. A failure comes back from get() wrapped in an
     * ExecutionException.
     */
    private fun <T> onWorker(block: () -> T): T = binder.submit(Callable { block() }).get()

    /** The caller, as the binder thread sees it. */
    private fun callFrom(provider: GrayProductProvider, pkg: String) = onWorker { shadowOf(provider).setCallingPackage(pkg) }

    /**
     * Collects column 0 (pkg_name) of each row, sorted by pkg_name. A null cursor gives an empty
     * list.
     */
    private fun allowedPackages(provider: GrayProductProvider): List<String> = onWorker {
        val names = ArrayList<String>()
        provider.query(allowList, arrayOf("pkg_name"), null, null, "pkg_name")?.use {
            while (it.moveToNext()) names.add(it.getString(0))
        }
        names
    }

    @Test
    fun theSecurityAppAllowsAppsAndReadsThemBack() {
        AppStart.deviceState()
        context = ApplicationProvider.getApplicationContext()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        // Both packages are installed before being allowed.
        for (name in listOf("com.example.game", "com.example.shop")) {
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        val provider = Robolectric.setupContentProvider(GrayProductProvider::class.java, "com.oplus.phonemanager.GrayProductProvider")
        // Only the security app's package is let through for the inserts, deletes and query that
        // follow.
        callFrom(provider, "com.oplus.securitypermission")

        val rows = arrayOf("com.example.game", "com.example.shop").map { ContentValues().apply { put("pkg_name", it) } }
        // The insert returns 0 even though both rows land, as the query after it shows.
        assertEquals(0, onWorker { provider.bulkInsert(allowList, rows.toTypedArray()) })
        assertEquals(listOf("com.example.game", "com.example.shop"), allowedPackages(provider))

        // The delete is described by the extras: the type "delete_list" and the packages to
        // remove.
        val extras = Bundle().apply {
            putString("type", "delete_list")
            putStringArrayList("pkg_list", arrayListOf("com.example.game"))
        }
        // The delete also returns 0 while removing game.
        assertEquals(0, onWorker { provider.delete(allowList, extras) })
        assertEquals(listOf("com.example.shop"), allowedPackages(provider))

        callFrom(provider, "com.example.game")
        // Shop is still on the list, but a query from game gets no rows.
        assertEquals(emptyList<String>(), allowedPackages(provider))
    }
}
