package com.oplus.phonemanager.clear

import android.app.Application
import com.oplus.phonemanager.AppStart
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The storage cleanup page, opened after the user agreed to the statement: its scan finds the
 * caches that the phone's apps hold and shows their size; one tap cleans them, and the app cache
 * entry then shows what is left.
 */
@RunWith(RobolectricTestRunner::class)
class ClearMainScanTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun idle(ms: Int) = repeat(ms / 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    @Test
    fun thePageScansTheAppCachesAndCleansThemInOneTap() {
        // The phone the app is made for, and a user who agreed to the statement on an earlier start.
        TestPages.startAgreed()
        AppStart.caches(context as Application, "com.example.news:3000000,com.example.maps:700000")

        val activity = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(4000)
        val fragment = activity.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        assertEquals(ClearPreferenceFragment.SCAN_STATE_FINISHED, fragment.getPendingCount())
        assertTrue(texts(activity.window.decorView).containsAll(listOf("3.70 MB", "Clear advice clear button")))

        activity.findViewById<View>(R.id.btn_start_clean).performClick()
        idle(4000)
        val summary = fragment.cleanManager!!.getClearInfo()!!.getSummary(1)
        assertEquals(0L, summary.selectedSize)
        assertFalse(fragment.isClearing)
        assertFalse(texts(activity.window.decorView).contains("Clear advice clear button"))
        assertTrue(texts(activity.window.decorView).contains(activity.getString(R.string.clear_has_clean_size, "3.70 MB")))
        val cacheEntry = fragment.findPreference<ClearNormalPreference>(ClearPreferenceFragment.KEY_APP_CACHE)!!
        assertTrue(idleUntil { cacheEntry.info.jumpSummary == "0 B" })
    }
}
