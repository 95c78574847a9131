/*
 * Seeds the allow list with two installed apps, opens the allowed-apps page from the block
 * overview's allowlist menu item, and removes one app with a long press and the bottom button. It
 * then uninstalls the other app and sends the removal broadcast, so the page shows its empty text.
 * The repository is read on worker threads, and the test relies on the database and package
 * manager state left by each earlier step.
 */
package com.oplus.phonemanager.grayproduct

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.grayproduct.allow.AllowedAppActivity
import com.oplus.phonemanager.grayproduct.block.BlockOverviewActivity
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowStatFs

/**
 * The allowed apps: the block overview's menu opens them, a long press and Remove take an app off
 * the allow list, and an uninstalled app leaves the page.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AllowedAppTest {
    /**
     * Set at the start of the test, before install() reads its package manager.
     */
    private lateinit var context: Context

    /**
     * Reads the allow list off the main thread and blocks until the read is done.
     */
    private fun allowed() = Executors.newSingleThreadExecutor()
        .submit(Callable { DatabaseHolder.createRepository().getAllowedPkgNameList() }).get()

    private fun install(name: String, label: String) = shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
    })

    @Test
    fun theOverviewOpensTheAllowedAppsWhereOneIsRemoved() {
        context = startAgreed()
        install("com.example.game", "Game")
        install("com.example.shop", "Shop")
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        // The seed runs on a worker thread and is awaited with get(), so both apps are allowed
        // before the overview opens.
        Executors.newSingleThreadExecutor().submit(Callable {
            DatabaseHolder.createRepository().allowApps(listOf("com.example.game", "com.example.shop"), 1000L)
        }).get()

        val overview = Robolectric.buildActivity(BlockOverviewActivity::class.java).setup().get()
        // The allowlist item may not be in the window when setup() returns, so the test waits for
        // it.
        idleUntil { overview.window.decorView.findViewById<View>(R.id.allowlist) != null }
        overview.window.decorView.findViewById<View>(R.id.allowlist).performClick()
        val started = shadowOf(overview).nextStartedActivity
        // The click must have started the allowed-apps page. The started intent is then used to
        // build it.
        assertEquals(AllowedAppActivity::class.java.name, started.component?.className)

        val page = Robolectric.buildActivity(AllowedAppActivity::class.java, started).setup().get()
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.allowed_app_list)
        // Both labels come from the installed packages' nonLocalizedLabel.
        idleUntil { texts(page.window.decorView).containsAll(listOf("Game", "Shop")) }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        // The Game row is found by its text, because row order is not assumed.
        val gameRow = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Game") }
        // The long press picks the row. The bottom button becomes enabled only once a row is
        // picked.
        gameRow.performLongClick()
        idleUntil { page.findViewById<View>(R.id.bottom_allow_button).isEnabled }
        page.findViewById<View>(R.id.bottom_allow_button).performClick()
        // Waits for the adapter count to settle at 2 after the removal. The check that follows
        // reads the database, not the rows.
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("com.example.shop"), allowed())

        shadowOf(context.packageManager).deletePackage("com.example.shop")
        // The broadcast carries a receiver permission, so only receivers holding it get the
        // removal of Shop.
        context.sendBroadcast(Intent("oplus.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.example.shop")),
            "com.oplus.permission.safe.SECURITY")
        idleUntil { texts(page.window.decorView).contains(context.getString(R.string.grayproduct_allowlist_empty_allowed)) }
        // idleUntil's result is not checked above, so the empty text is asserted here.
        assertTrue(texts(page.window.decorView).contains(context.getString(R.string.grayproduct_allowlist_empty_allowed)))
    }
}
