/*
 * Each test starts from an agreed app with block records for two packages (game 3 times, shop
 * twice) and opens one of the block pages. It waits until the page's visible texts meet a
 * condition, then asserts them. The pages load their data after setup(), so shownWhen polls the
 * window's texts instead of reading them once. One test also clears a cached overview model,
 * because another test's page may have left it there.
 */
package com.oplus.phonemanager.grayproduct

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.grayproduct.block.BlockAllActivity
import com.oplus.phonemanager.grayproduct.block.BlockOverviewActivity
import com.oplus.phonemanager.grayproduct.block.SingleAppBlockActivity
import com.oplus.phonemanager.grayproduct.block.SingleAppBlockDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The block pages beside the overview, on apps whose starts the OS blocked today: all blocked apps
 * with their counts, an app's block times, and the feature's introduction from the overview's header.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BlockPagesTest {
    /**
     * Set in phoneWithBlocks before any test body runs.
     */
    private lateinit var app: Application

    /**
     * Returns the texts whether or not the condition was met in time. The caller's assertion then
     * reports what was shown.
     */
    private fun shownWhen(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        idleUntil { done(texts(activity.window.decorView)) }
        return texts(activity.window.decorView)
    }

    @Before
    fun phoneWithBlocks() {
        app = startAgreed()
        // The records are given as "package:count" pairs split by commas, here 3 blocks for game
        // and 2 for shop.
        AppStart.blocks(app, "com.example.game:3,com.example.shop:2")
    }

    @Test
    fun allBlockedAppsShowWithTheirCounts() {
        val activity = Robolectric.buildActivity(BlockAllActivity::class.java).setup().get()
        // The plural strings are built for counts 3 and 2, matching the records set up above.
        val game = app.resources.getQuantityString(R.plurals.grayproduct_block_count, 3, 3)
        val shop = app.resources.getQuantityString(R.plurals.grayproduct_block_count, 2, 2)
        val shown = shownWhen(activity) { it.containsAll(listOf("game", game, "shop", shop)) }
        // Asserts the page title as well as the four texts that were waited for.
        assertTrue(shown.toString(), shown.containsAll(listOf(app.getString(R.string.grayproduct_block_all_reocord_title), "game", game, "shop", shop)))
    }

    @Test
    fun theRecordDetailListsEachBlockOfTheAppsPage() {
        val intent = Intent(app, SingleAppBlockActivity::class.java)
            .putExtra("pkg_name", "com.example.game").putExtra("block_count", 3)
        // The app page is set up first. The detail page below is built with no extras, so it
        // depends on that page having been opened for game.
        Robolectric.buildActivity(SingleAppBlockActivity::class.java, intent).setup()
        val detail = Robolectric.buildActivity(SingleAppBlockDetailActivity::class.java).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.app_block_content_list)
        // Each block time is a row (just after midnight the blocks of the minutes before all fall
        // at the day's start, one time).
        idleUntil { list.adapter!!.itemCount > 0 }
        // Only rows existing is asserted, not their number, for the midnight case noted above.
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun anUninstalledAppLeavesTheOverview() {
        // An earlier test's overview, never destroyed, left its model where this page's list looks first.
        DatabaseHolder.serviceCache.remove("key_share_block_overview")
        // A fresh overview is built after the cache removal, so its list loads from the block
        // records again.
        val overview = Robolectric.buildActivity(BlockOverviewActivity::class.java).setup().get()
        shownWhen(overview) { "game" in it }
        // Removing the package alone does not update the page; the broadcast below does.
        shadowOf(app.packageManager).removePackage("com.example.game")
        // The OS sends it, holding the permission that the page's receiver asks of its sender.
        shadowOf(app).grantPermissions("com.oplus.permission.safe.SECURITY")
        app.sendBroadcast(Intent("oplus.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.example.game")))
        // Waits until the row for game is gone.
        val shown = shownWhen(overview) { "game" !in it }
        assertTrue(shown.toString(), "game" !in shown)
    }

    @Test
    fun theOverviewsHeaderOpensTheIntroduction() {
        val overview = Robolectric.buildActivity(BlockOverviewActivity::class.java).setup().get()
        val showDetail = app.getString(R.string.grayproduct_overview_show_detail)
        shownWhen(overview) { showDetail in it }
        withText(overview.window.decorView, showDetail)!!.performClick()

        val started = shadowOf(overview).nextStartedActivity
        // The header's intent is resolved through the package manager, so the test opens whichever
        // activity it names without referring to it directly.
        val target = app.packageManager.resolveActivity(started, 0)!!.activityInfo.name
        // The unchecked cast is needed because Class.forName returns Class<*>.
        val page = Robolectric.buildActivity(Class.forName(target) as Class<Activity>, started).setup().get()
        val shown = shownWhen(page) { app.getString(R.string.grayproduct_introduce_panel_1_title) in it }
        assertTrue(shown.toString(), app.getString(R.string.grayproduct_introduce_panel_1_title) in shown)
    }
}
