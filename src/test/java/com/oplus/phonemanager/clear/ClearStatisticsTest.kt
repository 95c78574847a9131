/*
 * Seeds two clean records on a worker thread, then opens the statistics page and polls until its
 * total view shows their sum, formatted as the page formats it. The join makes sure both records
 * are written before the page loads.
 */
package com.oplus.phonemanager.clear

import android.content.Context
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.oplus.phonemanager.clear.advice.ClearStatisticsActivity
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.initAppContextForTest
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/**
 * The 7-day clean statistics page adds up the clean records of the week: the total of today's
 * cleans is shown.
 */
@RunWith(RobolectricTestRunner::class)
class ClearStatisticsTest {
    @Test
    fun weekTotalAddsUpTheCleanRecords() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        initAppContextForTest(context)
        // Gives the external storage directory block counts: 1,000,000 in total, with 500,000 free
        // and 500,000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        // Cleans record themselves off the main thread, as the database asks.
        thread {
            val records = ClearDatabaseAccessor.getClearRecordRepository()
            records.addRecordFromTrashMap(1, hashMapOf(4 to 3000L, 16 to 1000L))
            // The record sizes add up to 3000 + 1000 + 500 = 4500, the value the expected text is
            // built from.
            records.addRecordFromTrashMap(2, hashMapOf(4 to 500L))
        }.join()

        val activity = Robolectric.buildActivity(ClearStatisticsActivity::class.java).setup().get()
        val total = activity.findViewById<TextView>(R.id.total_clear_size)
        // Builds the expected text from the same string resource and unit converter, so the test
        // does not hard-code any unit text.
        val expected = activity.getString(R.string.advice_clean_total_size, UnitConverter(activity).getUnitValue(4500L))
        val deadline = System.currentTimeMillis() + 5000
        // The total can appear after setup returns. The loop sleeps 50 ms and runs the main looper
        // until the text matches or 5 s pass, and the assert below then reports whatever text was
        // shown.
        while (total.text != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(expected, total.text.toString())
    }
}
