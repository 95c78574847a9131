/*
 * Puts the news app on the cache clean's allow list through the two list pages, then runs the
 * storage cleanup. The allowed page's "Add more apps" opens the allowable page from its
 * start-for-result intent, and the app is picked there. Once the allowed page resumes, it lists
 * the app, and the cleanup page finds and cleans only the other app's cache.
 */
package com.oplus.phonemanager.clear.appcache

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.clear.ClearMainActivity
import com.oplus.phonemanager.clear.ClearPreferenceFragment
import com.oplus.phonemanager.clear.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The cache clean's allow list: the user adds an app to it from the apps that may join, the list
 * shows it, and the storage cleanup's scan and clean then leave that app's cache alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AllowedAppActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Collects the shown TextViews of a view tree, depth-first; a ViewGroup adds only its
     * children, and hidden text views are left out.
     */
    private fun shownTexts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view) else emptyList()

    private fun texts(view: View): List<String> = shownTexts(view).map { it.text.toString() }

    /**
     * Taps the first shown view with exactly this text, climbing to the nearest clickable parent
     * when the text view itself is not clickable; first throws if no such text is shown.
     */
    private fun tap(view: View, text: String) {
        var target: View = shownTexts(view).first { it.text.toString() == text }
        while (!target.isClickable) target = target.parent as View
        target.performClick()
    }

    /**
     * Each 100 ms step advances the main looper and also sleeps 50 ms of real time for background
     * threads; idle(2000) makes 20 steps.
     */
    private fun idle(ms: Int) = repeat(ms / 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    @Test
    fun anAppPutOnTheAllowListKeepsItsCacheThroughTheClean() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        AppStart.caches(context as Application, "com.example.news:3000000,com.example.maps:700000")

        // The controller is kept, not just the activity, so the page can be paused and resumed
        // later to reload its list.
        val allowedPage = Robolectric.buildActivity(AllowedAppActivity::class.java).setup()
        idle(2000)
        // The list is empty: its button opens the apps that may join it.
        tap(allowedPage.get().window.decorView, "Add more apps")
        val intent = shadowOf(allowedPage.get()).nextStartedActivityForResult.intent
        val allowable = Robolectric.buildActivity(AllowableAppActivity::class.java, intent).setup().get()
        idle(2000)
        tap(allowable.window.decorView, "news")
        tap(allowable.window.decorView, "Add to allow")
        idle(2000)
        assertTrue(allowable.isFinishing)

        allowedPage.pause().resume()
        idle(2000)
        assertTrue(texts(allowedPage.get().window.decorView).contains("news"))

        // The storage cleanup finds the other app's cache only, and its clean takes that alone.
        val clear = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(4000)
        val fragment = clear.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        // Of the 3000000 + 700000 bytes seeded, only the maps app's 700000 are found.
        assertEquals(700_000L, fragment.cleanManager!!.getClearInfo()!!.getSummary(1).totalSize)
        clear.findViewById<View>(R.id.btn_start_clean).performClick()
        idle(4000)
        assertEquals(0L, fragment.cleanManager!!.getClearInfo()!!.getSummary(1).selectedSize)
    }
}
