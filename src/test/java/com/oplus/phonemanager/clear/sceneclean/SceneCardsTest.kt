package com.oplus.phonemanager.clear.sceneclean

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.clear.ClearMainActivity
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.PhotoClearActivity
import com.oplus.phonemanager.clear.photoclear.PhotoDetailListActivity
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
 * The storage page's scene cards: after the photos were scanned, the page shows a card for the
 * many screenshots with their count, whose button opens them, and a card the user ignores goes.
 */
@RunWith(RobolectricTestRunner::class)
class SceneCardsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    private fun idle(activity: android.app.Activity, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.contains(text)) break
            Thread.sleep(50)
        }
        return shown
    }

    @Test
    fun theScreenshotCardShowsItsCountOpensThePhotosAndGoesWhenIgnored() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // 30 screenshots make the card; 5 burst shots are too few for theirs.
        AppStart.images("Pictures/Screenshots:30,DCIM/Camera/Cshot/1700000000000:5")
        val photos = Robolectric.buildActivity(PhotoClearActivity::class.java).setup().get()
        photos.onEnterAnimationComplete()
        idle(photos, "Screenshots")

        val page = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        val shown = idle(page, "30 photos, 240 B")
        assertTrue(shown.containsAll(listOf("Screenshots", "30 photos, 240 B")))
        assertFalse(shown.contains("Burst shots"))

        page.findViewById<View>(R.id.card_layout_button).performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(PhotoDetailListActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("category", 0))

        page.findViewById<View>(R.id.card_layout_ignore_button).performClick()
        idle(page, "")
        assertFalse(texts(page.window.decorView).contains("30 photos, 240 B"))
    }
}
