package com.oplus.phonemanager.clear

import android.app.Application
import com.oplus.phonemanager.AppStart
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.DialogCrossActivity
import java.time.Duration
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

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    private fun idle(ms: Int) = repeat(ms / 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    @Test
    fun theAppCachesAreListedAndDeletedAfterTheUserConfirms() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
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
