package com.oplus.phonemanager.clear.db

import android.app.Application
import android.app.ApplicationPackageManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.UserHandle
import android.os.UserManager
import android.os.storage.StorageManager
import android.text.format.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.ListHashUtils
import com.oplus.phonemanager.common.initAppContextForTest
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.Executors
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowStatFs

/**
 * The clear-size query: another app asks how much the cleanups of the last days freed, and gets
 * the sum of the clean records of those days; or asks the sizes of app clones, named by hash.
 */
@RunWith(RobolectricTestRunner::class)
class ClearInfoProviderTest {

    /** The database and the provider's calls run off the main thread, as binder calls do. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Another app's call, which reaches the provider that the manifest names for the authority. */
    private fun askClearSize(days: Int): Bundle = offMain {
        ApplicationProvider.getApplicationContext<Context>().contentResolver.call(
            Uri.parse("content://com.oplus.phonemanager.clear.ClearInfoProvider"), "get_clear_size", null,
            Bundle().apply { putInt("caller_query_days", days) })!!
    }

    @Test
    fun theSizeIsTheSumOfTheCleansOfTheAskedDays() {
        initAppContextForTest(ApplicationProvider.getApplicationContext())
        // Room of its own for the database, or the clear engine's store falls back to an empty one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        offMain {
            val records = ClearDatabaseAccessor.getClearRecordRepository()
            records.addRecordFromTrashMap(1, hashMapOf(2 to 3_000L, 8 to 500L))
            records.addRecordFromTrashInfo(3, 4, 1_200L)
            records.addRecord(ClearRecord(from = 1, time = System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS, trashInfo = hashMapOf(2 to 9_999L)))
        }

        assertEquals(4_700L, askClearSize(7).getLong("clear_size"))
        assertEquals(14_699L, askClearSize(30).getLong("clear_size"))
        assertFalse(askClearSize(0).containsKey("clear_size"))
    }

    /** The phone's package manager lists each user's packages: its clone user (999) holds a clone of the news app. */
    @Implements(value = ApplicationPackageManager::class, isInAndroidSdk = false)
    class ClonePackageManager : ShadowApplicationPackageManager() {
        @Implementation
        override fun getInstalledPackagesAsUser(flags: Int, userId: Int): List<PackageInfo> =
            if (userId == 999) listOf(PackageInfo().apply { packageName = "com.example.news" }) else emptyList()
    }

    @Test
    @Config(shadows = [ClonePackageManager::class])
    fun theMultiAppSizesAreTheClonesStorageStatsInTheOrderAsked() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        initAppContextForTest(app)
        shadowOf(app.getSystemService(UserManager::class.java)).addProfile(0, 999, "clone", 0)
        shadowOf(app).grantPermissions("android.permission.INTERACT_ACROSS_USERS")
        val stats = StorageStats::class.java.getDeclaredConstructor().newInstance()
        mapOf("codeBytes" to 5000L, "cacheBytes" to 300L, "dataBytes" to 700L, "externalCacheBytes" to 20L).forEach { (field, bytes) ->
            StorageStats::class.java.getDeclaredField(field).apply { isAccessible = true }.setLong(stats, bytes)
        }
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, "com.example.news", UserHandle.of(999), stats)

        // The caller names the clones by the first 8 characters of their names' hash.
        val asked = arrayListOf("00000000", ListHashUtils.hash("com.example.news").substring(0, 8))
        val answer = offMain {
            app.contentResolver.call(Uri.parse("content://com.oplus.phonemanager.clear.ClearInfoProvider"),
                "get_multi_app_size_list", null, Bundle().apply { putStringArrayList("multi_app_list", asked) })!!
        }
        assertArrayEquals(longArrayOf(-1, -1, -1, -1), answer.getLongArray("0"))
        assertArrayEquals(longArrayOf(5000, 300, 700, 20), answer.getLongArray("1"))
    }
}
