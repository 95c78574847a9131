/*
 * Drives the duplicate files page on real files under the external storage directory. Two files
 * with identical bytes and one with different bytes are written, a scan is started from the Rescan
 * text, and the listed names are checked. The helpers walk the view tree, wait on the main looper
 * for a condition, and tap a text by climbing to its nearest clickable parent. After the group is
 * ticked and the bottom button pressed, the file system must show the copy and the kept file as
 * one file. Further cases cover the tick after reopening and the cancel of a scan left running.
 */
package com.oplus.phonemanager.compressanddedup

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackerRegistry
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.compressanddedup.viewmodel.FileDedupViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * The duplicate files page scans shared storage through the OS's dedup service, lists the files
 * of equal content, and deduplicates the ticked group: the copy then shares the kept file's data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class FileDedupActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * isShown requires every ancestor to be visible, so views inside hidden sections are left out.
     */
    private fun shown(activity: Activity): List<View> = views(activity.window.decorView).filter { it.isShown }

    /**
     * Runs up to 150 rounds of 100 ms of main looper time and a 20 ms real sleep, returning at the
     * first round where found holds. On time-out it returns without failing and leaves that to the
     * next assertion.
     */
    private fun waitFor(activity: Activity, found: (List<View>) -> Boolean) {
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (found(shown(activity))) return
            Thread.sleep(20)
        }
    }

    private fun tap(activity: Activity, text: String) {
        var view = shown(activity).first { it is TextView && it.text.toString() == text }
        // A label is often not clickable itself, so the walk climbs parents until one is and
        // clicks that.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Creates the parent folders, writes the bytes and sets the modification time, so each case
     * controls both the content and the age of its files.
     */
    private fun file(path: String, bytes: ByteArray, modified: Long) =
        File(Environment.getExternalStorageDirectory(), path).apply {
            parentFile!!.mkdirs()
            writeBytes(bytes)
            setLastModified(modified)
        }

    /** The phone the page is made for (its brand, the app platform), the statements agreed. */
    private fun onThePhone() {
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
    }

    @Test
    fun aDuplicateFileIsFoundAndDeduplicated() {
        onThePhone()
        // 64 KB of bytes counting 0 to 250 and wrapping. The two report files therefore match byte
        // for byte, while notes.pdf, all 7s, does not.
        val report = ByteArray(64 * 1024) { (it % 251).toByte() }
        // The kept file is the older one at 1,600,000,000,000 ms and the copy is the newer one;
        // the later check only tests that they are one file.
        val kept = file("Download/report.pdf", report, 1_600_000_000_000L)
        val copy = file("Documents/report (1).pdf", report, 1_700_000_000_000L)
        val other = file("Download/notes.pdf", ByteArray(64 * 1024) { 7 }, 1_600_000_000_000L)

        val activity = Robolectric.buildActivity(FileDedupActivity::class.java).setup().get()
        // No scan yet: the page offers one.
        waitFor(activity) { views -> views.any { it is TextView && it.text == "Rescan" } }
        tap(activity, "Rescan")
        waitFor(activity) { views -> views.any { it is TextView && it.text == "report (1).pdf" } }
        val names = shown(activity).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(names.toString(), names.containsAll(listOf("report.pdf", "report (1).pdf")))
        assertFalse(names.contains("notes.pdf"))

        // Tick the group, then deduplicate it.
        shown(activity).filterIsInstance<COUICheckBox>().first { it.id == R.id.group_checkbox }.performClick()
        // The bottom button must be enabled before it is pressed.
        waitFor(activity) { views -> views.any { it.id == R.id.bottom_menu_button && it.isEnabled } }
        shown(activity).first { it.id == R.id.bottom_menu_button }.performClick()
        // The appearance of compressed_summary ends the wait, after which the file system checks
        // run.
        waitFor(activity) { views -> views.any { it.id == R.id.compressed_summary } }

        // isSameFile is true when both paths lead to one file. The content check then confirms
        // that the copy still reads as the original bytes.
        assertTrue(Files.isSameFile(kept.toPath(), copy.toPath()))
        assertTrue(copy.readBytes().contentEquals(report))
        assertFalse(Files.isSameFile(kept.toPath(), other.toPath()))
    }

    @Test
    fun aGroupLeftUntickedIsStillUntickedWhenThePageIsOpenedAgain() {
        onThePhone()
        val report = ByteArray(64 * 1024) { (it % 251).toByte() }
        file("Download/report.pdf", report, 1_600_000_000_000L)
        file("Documents/report (1).pdf", report, 1_700_000_000_000L)

        val first = Robolectric.buildActivity(FileDedupActivity::class.java).setup()
        waitFor(first.get()) { views -> views.any { it is TextView && it.text == "Rescan" } }
        tap(first.get(), "Rescan")
        waitFor(first.get()) { views -> views.any { it is TextView && it.text == "report (1).pdf" } }
        // The user leaves with the back key, nothing ticked.
        first.get().onBackPressed()
        // The first page is destroyed before the second is built, so the second starts from what
        // the process kept rather than from the first page's view state.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(FileDedupActivity::class.java).setup().get()
        waitFor(again) { views -> views.any { it is TextView && it.text == "report (1).pdf" } }
        val ticked = shown(again).filterIsInstance<COUICheckBox>().first { it.id == R.id.group_checkbox }.isChecked
        // The found group is kept by the process; the other case starts with no scan.
        TrackerRegistry.currentItems()?.clear()
        assertFalse(ticked)
    }

    @Test
    fun aScanStillRunningTwoSecondsAfterThePageStopsIsCancelledAndStartsAgainOnReturn() {
        onThePhone()
        val page = Robolectric.buildActivity(FileDedupActivity::class.java).setup()
        waitFor(page.get()) { views -> views.any { it is TextView && it.text == "Rescan" } }
        // The service's scan is under way, with no result yet, when the user leaves the page.
        val model = ViewModelProvider(page.get())[FileDedupViewModel::class.java]
        // Fields set directly to put the page in the scanning state with no service result.
        model.scanning = true
        model.statusLive.value = StatusType.SCANNING
        page.pause().stop()
        // 2,500 ms of looper time, beyond the two seconds after the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertFalse(model.scanning)
        // Back on the page, the cancelled scan starts again.
        page.start().resume()
        assertTrue(model.scanning)
    }
}
