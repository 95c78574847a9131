/*
 * openGamePage installs com.example.game with the label Game, registers the startup record
 * provider, and writes one daily record with count 3 and three block times for the app. It then
 * opens the app's block page with the same package and count in the intent. The tests read that
 * page's texts and list, and the Allow flow goes through DialogCrossActivity, whose result is
 * passed back to the page by hand. The allow list is finally read from the repository on a worker
 * thread.
 */
package com.oplus.phonemanager.grayproduct

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.grayproduct.block.SingleAppBlockActivity
import com.oplus.startup.StartupRecordProvider
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/**
 * An app's block records: the page shows the starts of it that the OS blocked today, by day; Allow
 * and its confirm put the app on the allow list.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SingleAppBlockTest {
    /** The app's page, opened for com.example.game with 3 starts blocked today. */
    private fun openGamePage(): SingleAppBlockActivity {
        val context = startAgreed()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.game"
                nonLocalizedLabel = "Game"
            }
        })
        // Free space on the phone's storage, where the app keeps its allow list.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        // The page reads its records through this provider, so it must be registered before the
        // inserts below.
        Robolectric.setupContentProvider(StartupRecordProvider::class.java, StartupRecordProvider.AUTHORITY)
        val now = System.currentTimeMillis()
        context.contentResolver.insert(StartupRecordProvider.RECORD_URI, ContentValues().apply {
            // The daily record is dated 1 s before now, so it counts as today.
            put("called_pkg", "com.example.game"); put("count", 3); put("date", now - 1000)
        })
        for (i in 1..3) {
            context.contentResolver.insert(StartupRecordProvider.DETAIL_URI, ContentValues().apply {
                // The times fall 1 s, 2 s and 3 s before now, giving three block rows.
                put("called_pkg", "com.example.game"); put("date", now - 1000); put("time", now - 1000 * i)
            })
        }

        val intent = Intent(context, SingleAppBlockActivity::class.java)
            .putExtra("pkg_name", "com.example.game").putExtra("block_count", 3)
        // The extras give the page the package and the count of 3 that the tests expect to see.
        return Robolectric.buildActivity(SingleAppBlockActivity::class.java, intent).setup().get()
    }

    @Test
    fun theAppPageShowsTheBlocksOfToday() {
        val activity = openGamePage()
        val context = activity.applicationContext
        // The plural string for 3, the count set up in openGamePage.
        val count = context.resources.getQuantityString(R.plurals.grayproduct_block_count, 3, 3)
        val today = context.getString(R.string.grayproduct_single_today)
        // The page loads its records after setup(), so the test polls for both texts.
        idleUntil { texts(activity.window.decorView).containsAll(listOf(today, count)) }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), today in shown && count in shown)
    }

    @Test
    fun theAppPageListsTheAppsNameAboveItsBlocks() {
        val activity = openGamePage()
        val list = activity.findViewById<View>(R.id.app_block_content_list)
        // The app's name comes from the installed package's label.
        assertTrue(idleUntil { "Game" in texts(list) })
    }

    @Test
    fun allowAndItsConfirmPutTheAppOnTheAllowListAndCloseThePage() {
        val activity = openGamePage()
        var allow = withText(activity.window.decorView, activity.getString(R.string.grayproduct_allowlist_add_to_allow))!!
        // Climbs from the Allow text to the nearest clickable parent, which handles the click.
        while (!allow.isClickable) allow = allow.parent as View
        allow.performClick()
        // Runs the click's queued work, so the confirm dialog's start is recorded.
        shadowOf(Looper.getMainLooper()).idle()

        // The confirm dialog's continue button, and its result back to the page.
        val dialogIntent = shadowOf(activity).nextStartedActivityForResult
        val dialog = Robolectric.buildActivity(DialogCrossActivity::class.java, dialogIntent.intent).setup().get()
        // Gives the dialog time to show before its button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        withText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.grayproduct_single_allow_confirm_continue))!!.performClick()
        // The dialog finishes itself once its result is set, so its result code and data are ready
        // to hand back.
        idleUntil { dialog.isFinishing }
        // The result is passed back by hand, because no other activity would deliver it to the
        // page.
        shadowOf(activity).receiveResult(dialogIntent.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)

        // With the confirm's result in, the page closes itself.
        assertTrue(idleUntil { activity.isFinishing })
        val allowed = Executors.newSingleThreadExecutor()
            .submit(Callable { DatabaseHolder.createRepository().getAllowedPkgNameList() }).get()
        // Game is now the only allowed app.
        assertEquals(listOf("com.example.game"), allowed)
    }
}
