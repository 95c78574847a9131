package com.oplus.phonemanager

import android.Manifest
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.view.ScanCircleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer

/** The launcher's main page lists its entries under the score; the storage entry opens the storage cleanup. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class LauncherEntryListTest {
    @Test
    fun theLauncherPageListsItsEntriesAndTheStorageEntryOpensTheCleanup() {
        TestPages.startAgreed()
        val activity = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(TestPages.idleUntil { TestPages.withText(root, "Clean up storage") != null })
        assertTrue(TestPages.texts(root).toString(), TestPages.texts(root).contains("Notification shortcuts doctor"))

        var clickable = TestPages.withText(root, "Clean up storage")!!
        while (!clickable.isClickable) clickable = clickable.parent as android.view.View
        clickable.performClick()
        assertEquals("oplus.intent.action.CLEAR_MAIN_ACTIVITY", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aReturningUsersPageKeepsTheCheckUpsScoreAndOptimizesInOneTap() {
        // Frames come as time passes, as on a phone.
        ShadowChoreographer.setPaused(true)
        val app = TestPages.startAgreed()
        // Notifications are allowed, so the permission check ends once the page is up.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        val root = activity.window.decorView
        TestPages.idle(2000)
        val optimize = { TestPages.withText(root, "One key optimization")?.takeIf { it.isEnabled } }
        val score = root.findViewById<TextView>(R.id.score)
        // The ring shows the check-up's score (its deductions on this phone: -3, -2, -2, -2).
        assertTrue(TestPages.idleUntil { optimize() != null && score.text == "91" })
        // A deduction of the scan that reaches the ring after the scan finished still counts there.
        activity.supportFragmentManager.fragments.filterIsInstance<MainPageFragment>().single().updateScoreNumber(-2)
        assertTrue(TestPages.idleUntil { score.text == "89" })

        optimize()!!.performClick()
        assertTrue(TestPages.idleUntil { TestPages.withText(root, "Scan optimize complete") != null })
    }

    @Test
    fun theRingTellsTheEndOfAScoreOnlyWhenItHasRunToIt() {
        ShadowChoreographer.setPaused(true)
        val ring = ScanCircleView(ApplicationProvider.getApplicationContext())
        val ends = mutableListOf<Int>()
        ring.onScoreAnimEndListener = { ends += it }
        ring.setScore(50, true)
        TestPages.idle(300)
        // A new score set while the last still runs, then the view released while that one runs.
        ring.setScore(0, true)
        TestPages.idle(300)
        ring.release()
        assertEquals(emptyList<Int>(), ends)
    }
}
