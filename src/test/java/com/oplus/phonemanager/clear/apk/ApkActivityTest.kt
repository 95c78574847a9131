/*
 * Opens the installation package page over seeded media files and checks deletion in two ways. In
 * the first, the bottom button deletes the select-all choice and the confirm result is injected
 * directly. In the second, a row's details lead to two dialogs, each built as a
 * DialogCrossActivity and answered by tapping its button. Files are checked on disk and by the
 * texts shown.
 */
package com.oplus.phonemanager.clear.apk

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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/**
 * The installation package page: it lists the APK files in the phone's storage, and deleting the
 * selected ones (after the user confirms) removes them from the storage and the page.
 */
@RunWith(RobolectricTestRunner::class)
class ApkActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Runs before each test, so every page is built with the same brand, the installed platform
     * package, and statement state 3 with the advanced function confirmed.
     */
    @Before
    fun setUp() {
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform" }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
    }

    /** The dialog page that [page] started, shown, the button that reads [text] tapped, and its answer back to [page]. */
    private fun answerDialog(page: Activity, text: String) {
        // Takes the page's most recent start-for-result, so answerDialog must be called once per
        // dialog, in the order the page opens them.
        val started = shadowOf(page).nextStartedActivityForResult
        val dialog = Robolectric.buildActivity(DialogCrossActivity::class.java, started.intent).setup().get()
        idle(500)
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        withText(window, text)!!.performClick()
        idle(500)
        // Results do not travel between activities here, so the dialog's result code and intent
        // are given to the page by hand.
        shadowOf(page).receiveResult(started.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        idle(1000)
    }

    @Test
    fun theSelectedApksAreDeletedAfterTheUserConfirms() {
        val files = MediaFiles.put("Download/game.apk" to 5000L, "Download/old.apk" to 3000L, "Download/notes.txt" to 100L)

        val activity = Robolectric.buildActivity(ApkActivity::class.java,
            Intent(context, ApkActivity::class.java).putExtra("enter_from", "notification")).setup().get()
        idle(3000)
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("game.apk", "old.apk")))
        // Only .apk files are listed; the text file in the same folder is not.
        assertFalse(shown.contains("notes.txt"))

        activity.findViewById<View>(R.id.select_all_layout).performClick()
        idle(500)
        activity.findViewById<View>(R.id.bottom_menu_view).performClick()
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DialogCrossActivity::class.java.name, dialog.intent.component!!.className)
        // The confirm dialog is not built here: a positive answer is given straight to the page.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
            Intent().putExtra("dialogResult", DialogCrossActivity.ResultType.POSITIVE))
        idle(3000)

        assertFalse(files[0].exists())
        assertFalse(files[1].exists())
        assertTrue(files[2].exists())
        // With both packages gone, the list's empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun aPackageDeletedFromItsDetailsGoesWhenTheUserConfirms() {
        val files = MediaFiles.put("Download/game.apk" to 5000L, "Download/old.apk" to 3000L)
        val activity = Robolectric.buildActivity(ApkActivity::class.java,
            Intent(context, ApkActivity::class.java).putExtra("enter_from", "notification")).setup().get()
        idle(3000)

        var row: View? = withText(activity.window.decorView, "game.apk")
        // Starts at the name's text view and climbs through its parents until one has a click
        // listener; the !! fails the test if the name is not shown.
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The details dialog is answered with its delete button, then the confirm dialog with its
        // own delete button.
        answerDialog(activity, activity.getString(R.string.clear_apk_delete))
        answerDialog(activity, activity.getString(R.string.delete))

        assertFalse(files[0].exists())
        assertTrue(files[1].exists())
        // Among the texts ending in .apk, only the remaining package's name is shown.
        assertEquals(listOf("old.apk"), texts(activity.window.decorView).filter { it.endsWith(".apk") })
    }
}
