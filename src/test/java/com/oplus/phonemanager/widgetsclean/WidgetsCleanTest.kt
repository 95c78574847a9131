/*
 * Runs the widget clean-up against a launcher favorites provider registered under Robolectric,
 * seeding it with rows by insert and counting home-screen widgets through the provider's call
 * method. The first test opens the clean-up page by its intent action, waits for its list, picks a
 * row and presses clean. It then waits until the provider reports no widgets and checks that the
 * helper's list is empty. The second test seeds three rows and checks the helper's count and
 * titles directly.
 */
package com.oplus.phonemanager.widgetsclean

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.launcher.OplusFavoritesProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.WidgetsCleanHelper
import com.oplus.phonemanager.R
import com.oplus.phonemanager.TestPages.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Widget clean-up: a home-screen widget of an app that is gone, unused for a month, is listed on the
 * page that its action opens, and deleted from the launcher when picked.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsCleanTest {
    /**
     * One content URI serves both the inserts and the call that counts widgets.
     */
    private val uri = Uri.parse("content://" + OplusFavoritesProvider.AUTHORITY)

    /**
     * Counts the bundles under result in the provider's reply; a null reply or a missing list
     * throws and fails the test.
     */
    private fun widgetsOnHomeScreen(context: Context): Int = context.contentResolver
        .call(uri, "query_launcher_widgets_info", null, Bundle())!!
        .getParcelableArrayList("result", Bundle::class.java)!!.size

    @Test
    fun anUnusedWidgetOfARemovedAppIsListedAndDeleted() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The provider must be registered for its authority before any insert, or the resolver has
        // nothing to route the URI to.
        Robolectric.setupContentProvider(OplusFavoritesProvider::class.java, OplusFavoritesProvider.AUTHORITY)
        context.contentResolver.insert(uri, ContentValues().apply {
            put("appWidgetId", 7)
            put("componentName", "com.example.gone/com.example.gone.ClockWidget")
            put("title", "Clock")
            // 30 days of 86,400,000 ms each, so the widget was last clicked a month ago.
            put("lastClickTime", System.currentTimeMillis() - 30 * 86_400_000L)
        })
        // Opened by its action, with no examination before it.
        val intent = Intent("oplus.intent.action.WIDGETS_CLEAN").setPackage(context.packageName)
        val activity = Robolectric.buildActivity(WidgetsCleanActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.widget)
        // At least two items must be listed before the clicks, since child 1 is the one picked
        // below.
        idleUntil { list.adapter!!.itemCount >= 2 }
        // The list is measured and laid out by hand in a 1080 by 2000 area so that it creates
        // child views; before layout getChildAt finds none.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.btn_clean).performClick()
        // The test waits until the provider's count drops to 0 before the clean-up's result is
        // asserted.
        idleUntil { widgetsOnHomeScreen(context) == 0 }

        assertEquals(0, widgetsOnHomeScreen(context))
        // And the page's lists, which the main page's check reads, hold it no more.
        assertEquals(emptyList<String>(), WidgetsCleanHelper.finalNotCommUsedList.map { it.title })
    }

    @Test
    fun onlyWidgetsUnusedForTheGapAreCountedAndLikeTitlesAreNumbered() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Robolectric.setupContentProvider(OplusFavoritesProvider::class.java, OplusFavoritesProvider.AUTHORITY)
        // Seeds widgets last clicked 30, 10 and 3 days ago, two of them sharing the title Clock.
        for ((id, title, days) in listOf(Triple(1, "Clock", 30), Triple(2, "Clock", 10), Triple(3, "Notes", 3))) {
            context.contentResolver.insert(uri, ContentValues().apply {
                put("appWidgetId", id)
                put("componentName", "com.example.gone/com.example.gone.Widget$id")
                put("title", title)
                put("lastClickTime", System.currentTimeMillis() - days * 86_400_000L)
            })
        }

        // Two of the three count: the rows 30 and 10 days unused pass the gap, while the one 3
        // days unused does not.
        assertEquals(2, WidgetsCleanHelper.countCleanableWidgets())
        // Both counted rows are titled Clock, so each gets a number, 1 and 2, in the order they
        // were seeded.
        assertEquals(listOf("Clock 1", "Clock 2"), WidgetsCleanHelper.finalNotCommUsedList.map { it.title })
    }
}
