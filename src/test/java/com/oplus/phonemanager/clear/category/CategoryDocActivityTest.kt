package com.oplus.phonemanager.clear.category

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.MediaFiles
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
