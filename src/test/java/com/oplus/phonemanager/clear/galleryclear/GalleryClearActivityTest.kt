/*
 * Runs the gallery cleanup page in Robolectric over videos placed in storage and reads its results
 * back from the visible view texts. startPage sets up the phone state, builds the activity and
 * waits for the duplicate-video row. waitFor polls the main looper in 100 ms steps until a text
 * appears, and find locates a shown TextView so a test can climb to its list row. The delete test
 * goes row, switch, delete button, then a DialogCrossActivity result, and checks the files on
 * disk. The last test drives the item animator directly, with no page.
 */
package com.oplus.phonemanager.clear.galleryclear

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import android.os.Environment
import com.oplus.phonemanager.PhoneMediaStore
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.DialogCrossActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

/**
 * The gallery cleanup page finds the videos that the phone holds twice and lists them as duplicate
 * videos, with their count and the space their copies take.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryClearActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The brand, the system-flagged platform package and the statement calls come before the
     * activity is built, so the page starts in the state under test.
     */
    private fun startPage(): GalleryClearActivity {
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The same two videos (1 and 2 KB) in two folders, and a third one only once.
        PhoneMediaStore.videos("Movies:2,DCIM/Camera:3")

        val activity = Robolectric.buildActivity(GalleryClearActivity::class.java).setup().get()
        // startPage returns once the row text shows or the 100 polls run out. It does not fail by
        // itself; the caller's asserts do.
        waitFor(activity, "Duplicate videos")
        return activity
    }

    /**
     * Returns the texts from the last poll, whether or not a match came. Using contains lets a
     * partial text, such as a count line, match.
     */
    private fun waitFor(activity: Activity, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            // Advancing the looper clock by 100 ms runs posted work and timed UI steps, and the 50
            // ms sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.any { it.contains(text) }) break
            Thread.sleep(50)
        }
        return shown
    }

    /**
     * Searches the tree depth-first. isShown skips hidden copies of the text, and the first match
     * in child order wins.
     */
    private fun find(view: View, text: String): View? =
        if (view is TextView && view.isShown && view.text.toString() == text) view
        else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else null

    @Test
    fun thePageListsTheDuplicateVideos() {
        val shown = texts(startPage().window.decorView)
        // The four files are the two videos' copies in two folders: 2 × 1,024 + 2 × 2,048 = 6,144
        // bytes, shown as 6.14 kB.
        assertTrue(shown.containsAll(listOf("Duplicate videos", "4 videos, 6.14 kB")))
    }

    /**
     * The duplicate videos row opens their page; its switch ticks every copy but the first of each
     * group, and deleting them keeps one of each video.
     */
    @Test
    fun theDuplicateVideosPageDeletesTheCopiesAndKeepsOneOfEach() {
        val activity = startPage()
        var row = find(activity.window.decorView, "Duplicate videos")!!
        // Climbs to the direct child of the RecyclerView, which is the view that carries the row's
        // click.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        waitFor(activity, "VID_1.mp4")

        // The switch ticks every copy but the first of each group. Waiting for Delete lets the
        // bottom button update before it is pressed.
        activity.findViewById<View>(R.id.filter_switch).performClick()
        waitFor(activity, "Delete")
        activity.findViewById<View>(R.id.bottom_menu_button).performClick()
        // Deletion waits on the confirmation activity's result, and a POSITIVE answer is fed back
        // as that activity would return it.
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DialogCrossActivity::class.java.name, dialog.intent.component!!.className)
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
            Intent().putExtra("dialogResult", DialogCrossActivity.ResultType.POSITIVE))
        // This is a fixed 30 rounds, about 3 s of looper time and 1.5 s of sleep, with no text to
        // wait for.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        val root = Environment.getExternalStorageDirectory()
        for (video in listOf("VID_0.mp4", "VID_1.mp4")) {
            // Each duplicated video must remain in exactly one of its two folders; which copy
            // survives is not checked.
            assertEquals(video, 1, listOf("Movies", "DCIM/Camera").count { File(root, "$it/$video").exists() })
        }
        // The video that had no copy is untouched.
        assertTrue(File(root, "DCIM/Camera/VID_2.mp4").exists())
    }

    /** The page's rows: one added in the same update as a removed one waits for it to fade out. */
    @Test
    fun anAddedRowWaitsForTheRemovedOne() {
        // Both callbacks are empty, and the animator is used without a RecyclerView.
        val animator = PhotoClearItemAnimator(context, {}, {})
        animator.animateRemove(object : androidx.recyclerview.widget.RecyclerView.ViewHolder(View(context)) {})
        animator.animateAdd(object : androidx.recyclerview.widget.RecyclerView.ViewHolder(View(context)) {})
        animator.runPendingAnimations()
        // After the run, the added holder is not among the running add animations, because it is
        // held until the removal ends.
        assertTrue(animator.getAddAnimations().isEmpty())
    }
}
