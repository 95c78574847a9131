/*
 * Installs fake packages whose StorageStats report a cache size, then runs
 * TrashScanner.scanByCategory with a listener that collects each scanned item, and checks which
 * apps come back and with what sizes. installWithCache feeds both the package manager shadow and
 * the StorageStatsManager shadow. scan asserts that the finish callback has already run when
 * scanByCategory returns, so the scan is expected to report before returning.
 */
package com.oplus.phonemanager.clear

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashItemScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashScanner
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app-cache part of the trash scan: the cache that the system keeps for each installed app is
 * found and sized, apps on the allow list and apps without cache are left out.
 */
@RunWith(RobolectricTestRunner::class)
class AppCacheScanTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun installWithCache(packageName: String, cacheBytes: Long) {
        val info = PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                name = packageName
            }
        }
        shadowOf(context.packageManager).installPackage(info)
        // StorageStats has no public constructor; the platform fills it the same way.
        val stats = StorageStats::class.java.getDeclaredConstructor().newInstance()
        // cacheBytes is not public, so isAccessible is set before the size is written into it.
        StorageStats::class.java.getDeclaredField("cacheBytes").apply { isAccessible = true }.setLong(stats, cacheBytes)
        // The stats are registered for the default storage volume, this package and the current
        // process's user.
        shadowOf(context.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats)
    }

    private fun scan(whiteList: List<String>): List<SdkTrashInfo> {
        val found = mutableListOf<SdkTrashInfo>()
        // finished is a plain local, so it is only true if onScanFinish ran before scanByCategory
        // returned; a scan that finishes later fails the assert below.
        var finished = false
        TrashScanner(context).scanByCategory(intArrayOf(2), object : TrashItemScanListener {
            override fun onItemScanned(groupType: Int, info: SdkTrashInfo, state: Int) {
                // Every scanned item is kept, whatever its groupType and state.
                found.add(info)
            }

            override fun onScanFinish() {
                finished = true
            }
        }, whiteList)
        assertTrue(finished)
        return found
    }

    @Test
    fun cachesOfInstalledAppsAreFoundWithTheirSizes() {
        installWithCache("com.example.news", 3_000_000L)
        installWithCache("com.example.maps", 700_000L)
        installWithCache("com.example.empty", 0L)

        // associateBy keys by package name, so if one package were reported twice, the size checks
        // would see its last item.
        val found = scan(emptyList()).associateBy { it.mPackageName }

        // com.example.empty has 0 bytes of cache and is absent, so only apps that hold cache come
        // back.
        assertEquals(setOf("com.example.news", "com.example.maps"), found.keys)
        assertEquals(3_000_000L, found.getValue("com.example.news").mSize)
        assertEquals(700_000L, found.getValue("com.example.maps").mSize)
        assertTrue(found.values.all { it.mSelected && it.mAdviceDelete })
    }

    @Test
    fun theAllowListKeepsTheAppsItLists() {
        installWithCache("com.example.news", 3_000_000L)
        installWithCache("com.example.maps", 700_000L)

        // With news on the allow list, only maps (700,000 bytes) is reported; comparing whole
        // lists also rules out a second item for maps.
        val found = scan(listOf("com.example.news"))

        assertEquals(listOf("com.example.maps"), found.map { it.mPackageName })
    }
}
