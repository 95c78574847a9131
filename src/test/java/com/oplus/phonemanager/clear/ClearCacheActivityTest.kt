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
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.common.DialogCrossActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app cache page of the deep clean list: it lists the caches that the phone's apps hold, and
 * deleting them (after the user confirms) leaves the page empty.
 */
@RunWith(RobolectricTestRunner::class)
class ClearCacheActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theAppCachesAreListedAndDeletedAfterTheUserConfirms() {
        TestPages.startAgreed()
        AppStart.caches(context as Application, "com.example.news:3000000,com.example.maps:700000")

        val activity = Robolectric.buildActivity(ClearCacheActivity::class.java).setup().get()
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
    }
}
