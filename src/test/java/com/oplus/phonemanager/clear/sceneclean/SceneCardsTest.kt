/*
 * Runs the photo clean page first so its scan results exist, then opens the storage page and
 * checks the screenshot card and where its button leads. It then deletes those photos in the
 * detail list and hands the result back to the storage page. Each wait goes through idle, which
 * steps the paused main looper while background threads run in real time. The order is required:
 * the storage page is built only after the photo page has shown the Screenshots group.
 */
package com.oplus.phonemanager.clear.sceneclean

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.texts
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
import org.robolectric.shadows.ShadowDialog

/**
 * The storage page's scene cards: after the photos were scanned, the page shows a card for the
 * many screenshots with their count, whose button opens them; once they are deleted the card goes.
 */
@RunWith(RobolectricTestRunner::class)
class SceneCardsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Polls at most 60 rounds: each advances the main looper clock by 100 ms, reads the shown
     * texts and sleeps 50 ms of real time for background work. With a text it stops as soon as
     * that text shows. With null it stops after round 20, that is 21 rounds or about 2.1 s of
     * looper time. If the text never appears, it returns the last texts read and the caller's
     * assertion fails.
     */
    private fun idle(activity: Activity, text: String?): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            // && binds tighter than ||, so this reads as (a text is given and shown) or (no text
            // is given and i has reached 20).
            if (text != null && shown.contains(text) || text == null && i == 20) break
            Thread.sleep(50)
        }
        return shown
    }

    @Test
    fun theScreenshotCardShowsItsCountOpensThePhotosAndGoesOnceTheyAreDeleted() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // 30 screenshots make the card; 5 burst shots are too few for theirs.
        AppStart.images("Pictures/Screenshots:30,DCIM/Camera/Cshot/1700000000000:5")
        val photos = Robolectric.buildActivity(PhotoClearActivity::class.java).setup().get()
        // setup() does not reach the enter-animation callback, so it is called by hand before
        // waiting for the Screenshots group.
        photos.onEnterAnimationComplete()
        idle(photos, "Screenshots")

        val page = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        // Waits on the count line rather than the title, so the assertions below run once the card
        // carries its count.
        val shown = idle(page, "30 photos, 240 B")
        assertTrue(shown.containsAll(listOf("Screenshots", "30 photos, 240 B")))
        assertFalse(shown.contains("Burst shots"))

        page.findViewById<View>(R.id.card_layout_button).performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(PhotoDetailListActivity::class.java.name, intent.component!!.className)
        assertEquals(4, intent.getIntExtra("category", 0))

        // The user deletes the screenshots there and comes back: the card goes.
        val detail = Robolectric.buildActivity(PhotoDetailListActivity::class.java, intent).setup().get()
        // No single text marks the list as loaded, so the fixed 21-round wait is used.
        idle(detail, null)
        detail.findViewById<View>(R.id.photo_detail_group_select_checkbox).performClick()
        detail.findViewById<View>(R.id.photo_detail_list_delete_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(detail, null)
        // Robolectric does not deliver activity results by itself, so the page is handed the OK
        // result as if it had come back from the detail list; the card should be gone after the
        // page refreshes.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null)
        idle(page, null)
        assertFalse(texts(page.window.decorView).contains("Screenshots"))
    }
}
