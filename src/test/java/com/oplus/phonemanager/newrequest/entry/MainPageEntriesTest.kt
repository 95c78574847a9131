package com.oplus.phonemanager.newrequest.entry

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagementEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCleanEntry
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main page's entries: a tap opens the entry's page, and the rules of their summaries. */
@RunWith(RobolectricTestRunner::class)
class MainPageEntriesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aTapOnAnEntryOpensItsPageAndASecondQuickTapIsDropped() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        val entry = PhotoCleanEntry()
        // The main page's list hands its activity to the entry it shows.
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        entry.reportClick(page)
        val opened = shadowOf(page).nextStartedActivity
        assertEquals("oplus.intent.action.PHOTO_CLEAR_ACTIVITY", opened.action)
        assertEquals("com.oplus.phonemanager.clear.photoclear.PhotoClearActivity", opened.component?.className)
        assertEquals("main_page", opened.getStringExtra("from"))

        entry.reportClick(page)
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun theUpdateCountAnimatesOnlyForVisibleChangesAndStartsNearTheNewCount() {
        val entry = AppManagementEntry()
        // A jump of more than 10 starts from the old count, clamped to 1..99.
        assertEquals(3 to 40, entry.getAnimationNumbers(3, 40))
        assertEquals(99 to 40, entry.getAnimationNumbers(150, 40))
        // A small change runs over the last 20 steps, within 0..99.
        assertEquals(28 to 8, entry.getAnimationNumbers(12, 8))
        assertEquals(0 to 8, entry.getAnimationNumbers(5, 8))
        assertEquals(70 to 90, entry.getAnimationNumbers(85, 90))

        assertFalse(entry.shouldAnimate(7, 7))
        assertFalse(entry.shouldAnimate(-1, 3))
        assertTrue(entry.shouldAnimate(-1, 10))
        assertFalse(entry.shouldAnimate(99, 96))
        assertFalse(entry.shouldAnimate(20, 0))
        assertFalse(entry.shouldAnimate(50, 120))
    }
}
