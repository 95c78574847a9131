/*
 * Opens the optimized-app detail screen with the extras a list row passes and checks the formatted
 * texts it shows.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubAppOptimizeDetailActivityTest {

    @Test
    fun theDetailShowsWhatTheEngineDidForTheApp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // As the engine's optimized-apps list opens it for a row.
        val intent = Intent(context, SubAppOptimizeDetailActivity::class.java)
            .putExtra("appName", "Calendar").putExtra("junkRate", "35%")
            .putExtra("optDays", 4).putExtra("powerRate", 0.125)
        // setup() carries the activity through create, start and resume, so the views are filled
        // before they are read.
        val activity = Robolectric.buildActivity(SubAppOptimizeDetailActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val shown = texts(activity.window.decorView)
        // The extras come out formatted: powerRate 0.125 as 12.5%, optDays 4 as a day count, and
        // the junkRate string as given; on failure the message lists every shown text.
        assertTrue(shown.toString(), shown.containsAll(listOf(
            "Calendar", "Junk cleared: 35%", "Optimized for 4 days", "Share of power use: 12.5%")))
        // No last optimization time was given: its row stays hidden.
        assertTrue(shown.none { it == "Last optimized" })
    }
}
