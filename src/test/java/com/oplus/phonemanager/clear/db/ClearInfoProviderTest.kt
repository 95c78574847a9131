package com.oplus.phonemanager.clear.db

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.format.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRecord
import com.oplus.phonemanager.common.initAppContextForTest
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

/**
 * The clear-size query: another app asks how much the cleanups of the last days freed, and gets
 * the sum of the clean records of those days.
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
}
