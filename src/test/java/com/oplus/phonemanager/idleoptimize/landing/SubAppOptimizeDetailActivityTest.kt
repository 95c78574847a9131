package com.oplus.phonemanager.idleoptimize.landing

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubAppOptimizeDetailActivityTest {

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    @Test
    fun theDetailShowsWhatTheEngineDidForTheApp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // As the engine's optimized-apps list opens it for a row.
        val intent = Intent(context, SubAppOptimizeDetailActivity::class.java)
            .putExtra("appName", "Calendar").putExtra("junkRate", "35%")
            .putExtra("optDays", 4).putExtra("powerRate", 0.125)
        val activity = Robolectric.buildActivity(SubAppOptimizeDetailActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(
            "Calendar", "Junk cleared: 35%", "Optimized for 4 days", "Share of power use: 12.5%")))
        // No last optimization time was given: its row stays hidden.
        assertTrue(shown.none { it == "Last optimized" })
    }
}
