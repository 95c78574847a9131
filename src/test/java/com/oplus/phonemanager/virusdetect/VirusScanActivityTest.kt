/*
 * Runs the virus scan page through the activity itself. It installs two signed apps with launcher
 * entries, blacklists one, waits for the main list, taps the bottom button, and polls the visible
 * texts until a "risk to handle" line appears. The assertions then check the exact count text and
 * the infected app's label.
 */
package com.oplus.phonemanager.virusdetect

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The virus scan page: a scan started from its button finds the one app that the black list names. */
@RunWith(RobolectricTestRunner::class)
class VirusScanActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Depth-first walk that lists each view before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Only shown TextViews count, so text in hidden views cannot satisfy the checks.
     */
    private fun texts(activity: Activity): List<String> =
        views(activity.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun waitFor(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            // idleFor also moves the looper clock forward 200 ms, so delayed posts and animations
            // advance, not just tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    @Test
    fun aScanFromThePageFindsTheOneAppThatTheBlackListNames() {
        ShadowBuild.setBrand("OPPO")
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        installSignedApp(context, "com.test.trojan", "Game")
        installSignedApp(context, "com.test.notes", "Notes")
        putOnBlackList(context, "com.test.trojan")

        val activity = Robolectric.buildActivity(VirusScanActivity::class.java).setup().get()
        // The list is looked up by id until it exists, since the page may build it after setup
        // returns.
        waitFor(10_000) { activity.findViewById<View>(R.id.vd_main_list) != null }
        activity.findViewById<View>(R.id.bottom_menu_button).performClick()
        waitFor(60_000) { texts(activity).any { it.contains("risk to handle") } }

        val shown = texts(activity)
        // The message lists every shown text, so a failure shows what the page displayed instead.
        assertTrue(shown.toString(), shown.contains("1 risk to handle"))
        // The infected row shows the app's name.
        assertTrue(shown.toString(), shown.contains("Game"))
    }
}
