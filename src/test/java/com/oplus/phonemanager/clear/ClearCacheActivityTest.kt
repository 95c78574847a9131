package com.oplus.phonemanager.clear

import android.app.Activity
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.DialogCrossActivity
import java.time.Duration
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
 * The app cache page of the deep clean list: it lists the caches that the phone's apps hold, and
 * deleting them (after the user confirms) leaves the page empty.
 */
@RunWith(RobolectricTestRunner::class)
class ClearCacheActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    private fun install(packageName: String, cacheBytes: Long) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; name = packageName }
        })
        // StorageStats has no public constructor; the platform fills it the same way.
        val stats = StorageStats::class.java.getDeclaredConstructor().newInstance()
        StorageStats::class.java.getDeclaredField("cacheBytes").apply { isAccessible = true }.setLong(stats, cacheBytes)
        shadowOf(context.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats)
    }

    private fun idle(ms: Int) = repeat(ms / 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    @Test
    fun theAppCachesAreListedAndDeletedAfterTheUserConfirms() {
        ShadowBuild.setBrand("OPPO")
        install("com.heytap.appplatform", 0L)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        install("com.example.news", 3_000_000L)
        install("com.example.maps", 700_000L)

        val activity = Robolectric.buildActivity(ClearCacheActivity::class.java).setup().get()
        idle(4000)
        val button = activity.findViewById<TextView>(R.id.bottom_menu_button)
        assertTrue(button.isEnabled)
        assertTrue(texts(activity.window.decorView).containsAll(listOf("com.example.news", "3.00 MB", "com.example.maps", "700 kB")))

        button.performClick()
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DialogCrossActivity::class.java.name, dialog.intent.component!!.className)
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
            Intent().putExtra("dialogResult", DialogCrossActivity.ResultType.NEUTRAL))
        idle(4000)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_layout).visibility)
    }
}
