package com.oplus.phonemanager.clear

import android.app.Application
import com.oplus.phonemanager.AppStart
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.DialogCrossActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app cache page of the deep clean list, opened from the storage page's entry: it lists the
 * caches that the phone's apps hold, and deleting them (after the user confirms) leaves the page
 * empty; back on the storage page, the entry and the advice card show the caches left.
 */
@RunWith(RobolectricTestRunner::class)
class ClearCacheActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theAppCachesAreListedAndDeletedAfterTheUserConfirms() {
        TestPages.startAgreed()
        AppStart.caches(context as Application, "com.example.news:3000000,com.example.maps:700000")

        val main = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        assertTrue(idleUntil { main.supportFragmentManager.fragments.isNotEmpty() })
        val page = main.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        val entry = page.findPreference<ClearNormalPreference>(ClearPreferenceFragment.KEY_APP_CACHE)!!
        assertTrue(idleUntil { entry.info.jumpSummary == "3.70 MB" })
        page.onPreferenceClick(entry)
        val opened = shadowOf(main).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(ClearCacheActivity::class.java, opened.intent).setup().get()
        idle(4000)
        val button = activity.findViewById<TextView>(R.id.bottom_menu_button)
        assertTrue(button.isEnabled)
        assertTrue(texts(activity.window.decorView).containsAll(listOf("news", "3.00 MB", "maps", "700 kB")))

        button.performClick()
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DialogCrossActivity::class.java.name, dialog.intent.component!!.className)
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
            Intent().putExtra("dialogResult", DialogCrossActivity.ResultType.NEUTRAL))
        idle(4000)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_layout).visibility)
        activity.finish()
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        assertTrue(idleUntil { entry.info.jumpSummary == "0 B" })
        // The advice card held those caches too: it shows them cleaned.
        assertTrue(idleUntil { texts(main.window.decorView).contains(main.getString(R.string.clear_has_clean_size, "3.70 MB")) })
    }
}
