/*
 * Checks with Robolectric that the recycle bins page builds its rows from the activities the
 * package manager resolves for each app's view-bin action, and that clicking a row starts that
 * intent. The test registers activities with the shadow package manager first. It then builds the
 * page and drains the main looper so the rows are laid out. Finally it collects the visible texts
 * and climbs from a row's title to the view that takes the click.
 */
package com.oplus.phonemanager.clear.recycler

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The recycle bins page lists the apps whose recently deleted items the phone keeps, and a row
 * opens that app's bin, where the items are restored.
 */
@RunWith(RobolectricTestRunner::class)
class RecyclerActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Walks the tree depth-first and collects shown TextViews in child order; isShown also checks
     * ancestors, so text under a hidden parent is left out.
     */
    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view) else emptyList()

    /**
     * Registers an activity for an intent with this action, limited to packageName, so a query for
     * that exact action and package resolves; the optional permission goes on the activity info,
     * so a bin that sits behind a permission can be exercised.
     */
    private fun answer(packageName: String, action: String, permission: String? = null) {
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(action).setPackage(packageName),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    this.packageName = packageName; name = "RecycleBin"; this.permission = permission
                }
            })
    }

    @Test
    fun theBinsOfThePhonesAppsAreListedAndOneOpens() {
        // Both app-context setters run before the activity is built, so the page sees this test's
        // context when it is created.
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        // The file manager and the gallery (behind its private permission) keep deleted items.
        answer("com.oneplus.filemanager", "oplus.intent.action.filemanager.view_recycle_bin")
        answer("com.oneplus.gallery", "oplus.intent.action.view.gallery_recycle_bin",
            "com.oplus.permission.safe.PRIVATE")

        val activity = Robolectric.buildActivity(RecyclerActivity::class.java).setup().get()
        // Runs the main-thread work posted during setup, so rows added after creation are on
        // screen before the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        val titles = texts(activity.window.decorView).map { it.text.toString() }
        assertTrue(titles.contains("Recently deleted gallery"))
        assertTrue(titles.contains("Recently deleted file manager"))
        // No activity is registered for a notes bin, so its title must not appear.
        assertFalse(titles.contains("Recently deleted notes"))

        var row: View = texts(activity.window.decorView).first { it.text == "Recently deleted file manager" }
        // The title TextView itself takes no click, so the loop climbs parents until it reaches
        // the row that does; it relies on such an ancestor existing.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        // Robolectric records started intents instead of launching them, so the row's intent is
        // read back from the shadow.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("oplus.intent.action.filemanager.view_recycle_bin", started.action)
        assertEquals("com.oneplus.filemanager", started.`package`)
    }
}
