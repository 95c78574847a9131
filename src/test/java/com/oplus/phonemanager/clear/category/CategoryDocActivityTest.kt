package com.oplus.phonemanager.clear.category

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.MimeTypeMap
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.MediaFiles
import com.oplus.phonemanager.clear.category.data.DocFileViewModel
import com.oplus.phonemanager.clear.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The document page of the deep-clean list: it lists the documents of the phone's storage, and
 * no other files.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryDocActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theDocumentsAreListed() {
        TestPages.startAgreed()
        MediaFiles.put("Documents/notes.pdf" to 2_000_000L, "Download/plan.docx" to 40_000L,
            "Movies/holiday.mkv" to 80_000_000L)

        val activity = Robolectric.buildActivity(CategoryDocActivity::class.java,
            Intent(context, CategoryDocActivity::class.java)).setup().get()
        idle(3000)
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("notes.pdf", "plan.docx")))
        assertFalse(shown.contains("holiday.mkv"))
    }

    @Test
    fun aTappedDocumentOpensWithItsFileInTheAppForItsType() {
        val app = TestPages.startAgreed()
        // The list kept by an earlier test's page (in its own storage) goes, as in a new process.
        DocFileViewModel.clearFilePreferenceData()
        MediaFiles.put("Download/plan.docx" to 40_000L)
        // The phone's office app opens Word documents of the newer type only.
        val docx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx", docx)
        val office = ComponentName("com.example.office", "com.example.office.Viewer")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(office)
            addIntentFilterForActivity(office, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType(docx)
            })
        }

        val activity = Robolectric.buildActivity(CategoryDocActivity::class.java,
            Intent(context, CategoryDocActivity::class.java)).setup().get()
        idle(3000)
        // A start that no app takes fails, as on a phone.
        shadowOf(app).checkActivities(true)
        tap(activity, "plan.docx")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(docx, opened.type)
        assertNotNull(opened.data)
    }
}
