/*
 * Drives the large-file page end to end under Robolectric. Files are placed in storage, the
 * activity is built and the main looper is idled so the scan's rows show. A row tap, a selection
 * and a delete are then made through the real views. The delete goes through a confirmation
 * activity started for result; the test answers it with a positive result, and only after that are
 * the files checked on disk.
 */
package com.oplus.phonemanager.clear.category

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.clear.MediaFiles
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.DialogCrossActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * The large-file page of the deep-clean list: it lists the files of the phone's storage of 50 MB
 * and more, the largest first; a tapped one opens in another app, and deleting the ticked ones (after the user confirms)
 * removes them from the storage.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryLargeFileActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theLargeFilesAreListedAndTheTickedOnesDeletedAfterTheUserConfirms() {
        // The brand, platform package and statement calls are set before the activity is built, so
        // the page starts in the state under test.
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform" }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The checks at the end index the returned files in the order given here. The 80 MB and 60
        // MB files are over the 50 MB line, and the 2 MB file is not.
        val files = MediaFiles.put("Movies/holiday.mkv" to 80_000_000L, "Download/backup.zip" to 60_000_000L,
            "Download/notes.pdf" to 2_000_000L)

        val activity = Robolectric.buildActivity(CategoryLargeFileActivity::class.java,
            Intent(context, CategoryLargeFileActivity::class.java)).setup().get()
        idle(3000)
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("holiday.mkv", "backup.zip")))
        // At 2,000,000 bytes this file is under the threshold, so it is not listed.
        assertFalse(shown.contains("notes.pdf"))
        // By size: the largest first.
        assertTrue(shown.indexOf("holiday.mkv") < shown.indexOf("backup.zip"))
        // A tapped video opens in the phone's player, handed over through the app's file provider.
        var row: View? = withText(activity.window.decorView, "holiday.mkv")
        // The text view itself may carry no click listener, so climbing its parents reaches the
        // row that handles clicks. The !! fails the test if the text was not found.
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The URI's authority is the app's file provider, not a raw file path.
        assertEquals("com.oplus.phonemanager.files", open.data!!.authority)

        // The 500 ms idle lets the selection settle before the delete button is pressed.
        activity.findViewById<View>(R.id.detail_box).performClick()
        idle(500)
        activity.findViewById<View>(R.id.bottom_menu_button).performClick()
        // The delete asks for confirmation through DialogCrossActivity, started for result, and
        // nothing is deleted until that result comes back.
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DialogCrossActivity::class.java.name, dialog.intent.component!!.className)
        // This feeds back a POSITIVE answer as the dialog would return it, and the idle after it
        // gives the deletion time to run.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
            Intent().putExtra("dialogResult", DialogCrossActivity.ResultType.POSITIVE))
        idle(3000)

        // Only the two listed files are gone, while the small file, which was never shown, stays.
        assertFalse(files[0].exists())
        assertFalse(files[1].exists())
        assertTrue(files[2].exists())
    }
}
