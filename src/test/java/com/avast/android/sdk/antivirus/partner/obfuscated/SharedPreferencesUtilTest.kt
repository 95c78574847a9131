/*
 * Exercises SharedPreferencesUtil's static put and get calls against Robolectric's preference
 * files. Before each test, the cached file fields are cleared by reflection so that a file opened
 * by an earlier test is not reused. One test writes int, long and boolean values and reads each
 * one back with the type of the default it passes in. The other test shows that statement_state
 * and the Trash_size keys land in their own named files. It registers PrefsProvider under its
 * authority before writing them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.multiprefs.PrefsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesUtilTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun forgetFilesOfEarlierTests() {
        // The class keeps the preference files it opened in static fields.
        for (name in listOf("prefs", "statementPrefs")) {
            // Both fields are static, so set takes a null receiver. The names in the list must
            // match the util's field names, or getDeclaredField throws NoSuchFieldException.
            SharedPreferencesUtil::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun valuesReadBackWithTheTypeOfTheirDefault() {
        SharedPreferencesUtil.put(context, "one_key_opt_score", 80)
        SharedPreferencesUtil.putValue(context, "last_time_upload_statistics", 5L, true)
        SharedPreferencesUtil.put(context, "application_manage_switch", false)

        val score: Int = SharedPreferencesUtil.getValue(context, "one_key_opt_score", 90)
        val time: Long = SharedPreferencesUtil.getValue(context, "last_time_upload_statistics", 0L)
        val switch: Boolean = SharedPreferencesUtil.getValue(context, "application_manage_switch", true)
        // A key that was never written gives back the default that was passed in.
        val missing: String = SharedPreferencesUtil.getValue(context, "never_written", "none")
        assertEquals(80, score)
        assertEquals(5L, time)
        assertEquals(false, switch)
        assertEquals("none", missing)
        assertTrue(SharedPreferencesUtil.contains(context, "application_manage_switch"))
    }

    @Test
    fun statementStateAndTrashSizesAreKeptApartFromTheDefaultFile() {
        Robolectric.setupContentProvider(PrefsProvider::class.java, "com.oplus.phonemanager.PrefsProvider")

        SharedPreferencesUtil.put(context, "statement_state", 3)
        SharedPreferencesUtil.put(context, "Trash_size_new_app_qq", 1024L)

        assertEquals(3, context.getSharedPreferences("statement_perf", 0).getInt("statement_state", -1))
        assertEquals(1024L, context.getSharedPreferences("multi_shared_prefs", 0).getLong("Trash_size_new_app_qq", 0L))
        // contains answers false for statement_state even though the value is stored and getValue
        // below reads it back as 3. So for this key the two calls do not look in the same place.
        assertFalse(SharedPreferencesUtil.contains(context, "statement_state"))
        val state: Int = SharedPreferencesUtil.getValue(context, "statement_state", 0)
        val size: Long = SharedPreferencesUtil.getValue(context, "Trash_size_new_app_qq", -1L)
        assertEquals(3, state)
        assertEquals(1024L, size)
    }
}
