package com.oplus.phonemanager.grayproduct

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.grayproduct.allow.AllowedAppActivity
import com.oplus.phonemanager.grayproduct.block.BlockOverviewActivity
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatFs

/**
 * The allowed apps: the block overview's menu opens them, a long press and Remove take an app off
 * the allow list, and an uninstalled app leaves the page.
 */
@RunWith(RobolectricTestRunner::class)
class AllowedAppTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun allowed() = Executors.newSingleThreadExecutor()
        .submit(Callable { DatabaseHolder.createRepository().getAllowedPkgNameList() }).get()

    private fun install(name: String, label: String) = shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
    })

    @Test
    fun theOverviewOpensTheAllowedAppsWhereOneIsRemoved() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        install("com.example.game", "Game")
        install("com.example.shop", "Shop")
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        Executors.newSingleThreadExecutor().submit(Callable {
            DatabaseHolder.createRepository().allowApps(listOf("com.example.game", "com.example.shop"), 1000L)
        }).get()

        val overview = Robolectric.buildActivity(BlockOverviewActivity::class.java).setup().get()
        idleUntil { overview.window.decorView.findViewById<View>(R.id.allowlist) != null }
        overview.window.decorView.findViewById<View>(R.id.allowlist).performClick()
        val started = shadowOf(overview).nextStartedActivity
        assertEquals(AllowedAppActivity::class.java.name, started.component?.className)

        val page = Robolectric.buildActivity(AllowedAppActivity::class.java, started).setup().get()
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.allowed_app_list)
        idleUntil { texts(page.window.decorView).containsAll(listOf("Game", "Shop")) }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        val gameRow = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Game") }
        gameRow.performLongClick()
        idleUntil { page.findViewById<View>(R.id.bottom_allow_button).isEnabled }
        page.findViewById<View>(R.id.bottom_allow_button).performClick()
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("com.example.shop"), allowed())

        shadowOf(context.packageManager).deletePackage("com.example.shop")
        context.sendBroadcast(Intent("oplus.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.example.shop")),
            "com.oplus.permission.safe.SECURITY")
        idleUntil { texts(page.window.decorView).contains(context.getString(R.string.grayproduct_allowlist_empty_allowed)) }
        assertTrue(texts(page.window.decorView).contains(context.getString(R.string.grayproduct_allowlist_empty_allowed)))
    }
}
