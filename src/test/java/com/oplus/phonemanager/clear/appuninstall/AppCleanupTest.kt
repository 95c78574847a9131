/*
 * Checks the app cleanup scan against apps registered in Robolectric's package manager and storage
 * stats. A helper installs each package with its code, data and cache byte counts. The view
 * model's scan then runs while the test pumps the main looper until the scan's finished flag is
 * true, and the result is read from the holder singleton. The uninstall case checks that the
 * removed-package broadcast starts no activity when the brand check holds. Each test initialises
 * the app context and feature options before any scan or receiver call.
 */
package com.oplus.phonemanager.clear.appuninstall

import android.app.Application
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import com.oplus.phonemanager.clear.appuninstall.viewmodel.AppCleanMainViewModel
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app cleanup list: the apps that the user installed, each with its code and data sizes, for
 * the clear, restore and uninstall tabs.
 */
@RunWith(RobolectricTestRunner::class)
class AppCleanupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Registers one package and its storage numbers. The flags default to 0, so an app counts as
     * user-installed unless a flag such as FLAG_SYSTEM is passed.
     */
    private fun install(packageName: String, label: String, codeBytes: Long, dataBytes: Long, cacheBytes: Long, flags: Int = 0) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            firstInstallTime = 1_000L
            signatures = arrayOf(Signature("0a1b2c"))
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                this.flags = flags
            }
        })
        // StorageStats has no public constructor; the platform fills it the same way.
        val stats = StorageStats::class.java.getDeclaredConstructor().newInstance()
        // Sets the three private long fields by name. Cache is kept apart from data, so the scan's
        // use of each one can be checked below.
        for ((field, value) in listOf("codeBytes" to codeBytes, "dataBytes" to dataBytes, "cacheBytes" to cacheBytes)) {
            StorageStats::class.java.getDeclaredField(field).apply { isAccessible = true }.setLong(stats, value)
        }
        // Keys the stats by the default volume, this package and the process's own user.
        shadowOf(context.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats)
    }

    @Test
    fun theInstalledAppsAreListedWithTheirSizes() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        install("com.example.notes", "Notes", 5_000_000L, 2_000_000L, 500_000L)
        install("com.example.game", "Game", 40_000_000L, 8_000_000L, 1_000_000L)
        install("com.example.system", "System part", 1_000_000L, 0L, 0L, ApplicationInfo.FLAG_SYSTEM)

        val viewModel = AppCleanMainViewModel()
        viewModel.scanAppUninstallInfo()
        // Polls for at most 200 rounds. Each round idles the main looper so posted results land,
        // then waits 20 ms for the background scan, giving about 4 s before the assert below
        // fails.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.getScanFinished().value == true) break
            Thread.sleep(20)
        }
        assertTrue(viewModel.getScanFinished().value == true)

        // The scan's result is read from the holder singleton, and !! fails the test if nothing
        // was stored there.
        val statistics = AppUninstallInfoHolder.getInstance().config!!
        val apps = statistics.items.associateBy { it.packageName }
        // The system-flagged package is left out, so only the two user apps appear.
        assertEquals(setOf("com.example.notes", "com.example.game"), apps.keys)
        val game = apps.getValue("com.example.game")
        assertEquals("Game", game.appName)
        // The total is code plus data: 40,000,000 + 8,000,000 = 48,000,000. The 1,000,000 cache
        // bytes are not added on top.
        assertEquals(48_000_000L, game.totalSize)
        // User data is data minus cache: 8,000,000 − 1,000,000 = 7,000,000.
        assertEquals(7_000_000L, game.userDataSize)
        assertEquals(2, statistics.count)
        // This is the sum of both apps' totals: Notes at 5,000,000 + 2,000,000 = 7,000,000, plus
        // Game at 48,000,000, gives 55,000,000.
        assertEquals(55_000_000L, statistics.totalSize)
    }

    @Test
    fun anUninstallOnThisBrandPromptsNothing() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        // The app is built for the brand whose phones have no uninstall prompt: the receiver
        // handles the removed package and starts nothing.
        assertTrue(FeatureOption.isOnePBrand())
        // The receiver is called directly, with no broadcast, and the idle after it runs anything
        // it posted to the main thread.
        UninstallReceiver().onReceive(context, Intent("oplus.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.example.gone")))
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity is null when no activity was started since the last check.
        assertNull(shadowOf(context as Application).nextStartedActivity)
    }
}
