/*
 * Seeds the system resource cache store with two log entries, then walks the storage page, the
 * system resource page and one category's detail list as a user would. The cache save runs on its
 * own thread and is joined, so the store and toggles are written before any page is built. Each
 * page is built from the intent the previous page started, because Robolectric records started
 * activities instead of launching them. The second test follows the same path but rebuilds the
 * detail list before ticking all, then checks which title the delete dialog shows.
 */
package com.oplus.phonemanager.clear.systemresource

import android.content.Context
import android.content.DialogInterface
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DocumentCacheInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.ClearMainActivity
import com.oplus.phonemanager.clear.ClearPreferenceFragment
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.clear.systemresource.detail.SystemClearDetailListActivity
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/**
 * The system resource cleanup, opened from the storage cleanup page (whose entry shows their size): the page lists the categories
 * of the last system resource scan that hold files, and a category's list deletes the ticked files
 * through the system's clear service.
 */
@RunWith(RobolectricTestRunner::class)
class SystemResourceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Finds the first view showing the text, then climbs to the nearest ancestor with a click
     * listener and clicks it; it throws if the text is not found or no ancestor has a listener.
     */
    private fun click(root: View, text: String) {
        var view: View? = find(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly; unlike texts,
     * it does not check visibility.
     */
    private fun find(view: View, text: String): View? =
        if (view is TextView && view.text.toString() == text) view
        else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else null

    @Test
    fun theCategoryListDeletesTheTickedSystemFiles() {
        TestPages.startAgreed()
        // Registers block counts for external storage and data, so the pages' StatFs reads of both
        // volumes get fixed figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // The files that the last system resource scan found, as it saved them in its cache.
        val logs = File(context.filesDir, "system/log").apply { mkdirs() }
        // Real files of 3000 and 2000 bytes, so the deletion can be checked on disk; the entry's
        // total is 3000 + 2000 = 5000 bytes.
        val files = listOf(File(logs, "boot.log") to 3000, File(logs, "crash.log") to 2000)
        files.forEach { (file, size) -> file.writeBytes(ByteArray(size)) }
        // The store is written off the main thread, and join() makes sure the save and both
        // toggles are done before the storage page is built.
        thread {
            ClearDatabaseAccessor.getCacheStore()!!.save(files.map { (file, size) ->
                DocumentCacheInfo(cacheType = "type_system_clear", displayName = file.name, categoryType = 3,
                    path = file.path, size = size.toLong(), modifiedTime = 0L)
            })
            FeatureToggle.saveCacheType("type_system_clear", false)
            FeatureToggle.setCacheDirty(false)
        }.join()

        val main = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(3000)
        // single() fails unless the storage page holds exactly the one clear fragment.
        val clearPage = main.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        // The storage page's system resource entry shows their total size.
        val entry = clearPage.findPreference<ClearNormalPreference>(ClearPreferenceFragment.KEY_SYSTEM_RESOURCE)!!
        // The expected text comes from Formatter for 5000 bytes in the test's locale, so the
        // assertion does not hardcode units.
        assertEquals(Formatter.formatFileSize(context, 5000), entry.info.jumpSummary)
        // The entry's click starts the system resource page; that page is built from the intent
        // the shadow recorded.
        entry.performClick()
        val page = Robolectric.buildActivity(SystemResourceActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()
        idle(500)
        val shown = texts(page.window.decorView)
        val logTitle = page.getString(R.string.clear_os_trash_info_log)
        // The shown texts are the failure message, so a missing title reports what was on screen
        // instead.
        assertTrue(shown.toString(), shown.contains(logTitle))
        // A category with no seeded files stays off the page, so the temp-files title must not
        // appear.
        assertFalse(shown.contains(page.getString(R.string.clear_temp_files)))

        click(page.window.decorView, logTitle)
        val detail = Robolectric.buildActivity(SystemClearDetailListActivity::class.java,
            shadowOf(page).nextStartedActivity).setup().get()
        idle(500)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("boot.log", "crash.log")))
        // Ticks every file; the short idle lets the selection reach the bottom button before it
        // opens the delete dialog.
        detail.findViewById<View>(R.id.select_all_btn).performClick()
        idle(300)
        detail.findViewById<View>(R.id.bottom_menu_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Gives the deletion through the clear service time to finish before the disk and the scan
        // manager are checked.
        idle(2000)

        assertFalse(files[0].first.exists())
        assertFalse(files[1].first.exists())
        // The scan manager's file count goes to 0 once both files are deleted.
        assertEquals(0, SystemResourceScanManager.getInstance().fileCount)

        // The page's title bar has the up arrow, which leaves it.
        val up = ArrayList<View>()
        // Finds the up arrow by its content description, which is the English text; single() fails
        // if no view, or more than one, carries it.
        page.window.decorView.findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        up.single().performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aCategoryListTurnedWithThePhoneStillDeletesAllWhenAllIsTicked() {
        // Only cache entries are saved here; no files are written, since this test looks only at
        // the dialog text.
        TestPages.startAgreed()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        val logs = File(context.filesDir, "system/log").apply { mkdirs() }
        thread {
            ClearDatabaseAccessor.getCacheStore()!!.save(listOf("boot.log" to 3000L, "crash.log" to 2000L).map { (name, size) ->
                DocumentCacheInfo(cacheType = "type_system_clear", displayName = name, categoryType = 3,
                    path = File(logs, name).path, size = size, modifiedTime = 0L)
            })
            FeatureToggle.saveCacheType("type_system_clear", false)
            FeatureToggle.setCacheDirty(false)
        }.join()
        val main = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(3000)
        (main.supportFragmentManager.fragments.single() as ClearPreferenceFragment)
            .findPreference<ClearNormalPreference>(ClearPreferenceFragment.KEY_SYSTEM_RESOURCE)!!.performClick()
        val page = Robolectric.buildActivity(SystemResourceActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()
        idle(500)
        click(page.window.decorView, page.getString(R.string.clear_os_trash_info_log))
        // The phone is turned on the category's list, so the list page is created again.
        val detail = Robolectric.buildActivity(SystemClearDetailListActivity::class.java,
            shadowOf(page).nextStartedActivity).setup().recreate().get()
        idle(500)
        detail.findViewById<View>(R.id.select_all_btn).performClick()
        idle(300)
        detail.findViewById<View>(R.id.bottom_menu_button).performClick()
        val shown = texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        // With every item ticked, the dialog must show the delete-all title, which shows the
        // rebuilt list still knows its full item set.
        assertTrue(shown.toString(), shown.contains(detail.getString(R.string.app_delete_title_all)))
    }
}
