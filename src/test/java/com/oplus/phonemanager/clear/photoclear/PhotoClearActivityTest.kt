package com.oplus.phonemanager.clear.photoclear

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * The photo cleanup page scans the phone's photos and lists the screenshots and burst shots it
 * found, with their counts, and its photo list deletes the ones the user ticks.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoClearActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun photos(dir: File, count: Int) {
        dir.mkdirs()
        repeat(count) { File(dir, "IMG_$it.jpg").writeBytes(byteArrayOf(-1, -40, -1, 1, 2, 3)) }
    }

    private fun idle(activity: android.app.Activity, text: String?): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (text != null && shown.contains(text) || text == null && i == 20) break
            Thread.sleep(50)
        }
        return shown
    }

    private fun startPage(): PhotoClearActivity {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        // The phone the app is made for: the maker's brand, with the app platform installed.
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        // The user agreed to the statement on an earlier start, as the statement dialog stores it.
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val root = Environment.getExternalStorageDirectory()
        ShadowStatFs.registerStats(root, 1_000_000, 500_000, 500_000)
        photos(File(root, "Pictures/Screenshots"), 6)
        photos(File(root, "DCIM/Camera/Cshot/1700000000000"), 5)

        val activity = Robolectric.buildActivity(PhotoClearActivity::class.java).setup().get()
        // Android tells the page when its enter animation is done; the page's statement steps go on then.
        activity.onEnterAnimationComplete()
        idle(activity, "Screenshots")
        return activity
    }

    /**
     * A category row opens its photos (the photo scan's state is the process's, so one test does
     * both); the photos of a ticked group are deleted once the user confirms.
     */
    @Test
    fun thePageListsTheScreenshotsAndBurstsAndDeletesTheTickedOnes() {
        val page = startPage()
        val shown = texts(page.window.decorView)
        assertTrue(shown.containsAll(listOf("Screenshots", "6 photos, 36 B", "Burst shots", "5 photos, 30 B")))
        fun find(view: View): View? =
            if (view is TextView && view.text.toString() == "Screenshots") view
            else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else null
        var row = find(page.window.decorView)!!
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(PhotoDetailListActivity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(PhotoDetailListActivity::class.java, intent).setup().get()
        idle(detail, null)
        detail.findViewById<View>(R.id.photo_detail_group_select_checkbox).performClick()
        detail.findViewById<View>(R.id.photo_detail_list_delete_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(detail, null)

        val screenshots = File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots")
        assertEquals(0, screenshots.listFiles()!!.size)
        assertEquals(5, File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Cshot/1700000000000").listFiles()!!.size)
    }
}
