package com.oplus.phonemanager.clear

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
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
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatFs

/**
 * The storage cleanup page, opened after the user agreed to the statement: its scan finds the
 * caches that the phone's apps hold and shows their size; one tap cleans them.
 */
@RunWith(RobolectricTestRunner::class)
class ClearMainScanTest {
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
    fun thePageScansTheAppCachesAndCleansThemInOneTap() {
        // The phone the app is made for, and a user who agreed to the statement on an earlier start.
        ShadowBuild.setBrand("OPPO")
        install("com.heytap.appplatform", 0L)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        install("com.example.news", 3_000_000L)
        install("com.example.maps", 700_000L)

        val activity = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(4000)
        val fragment = activity.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        assertEquals(ClearPreferenceFragment.SCAN_STATE_FINISHED, fragment.getPendingCount())
        assertTrue(texts(activity.window.decorView).containsAll(listOf("3.70 MB", "Clear advice clear button")))

        activity.findViewById<View>(R.id.btn_start_clean).performClick()
        idle(4000)
        val summary = fragment.cleanManager!!.getClearInfo()!!.getSummary(1)
        assertEquals(0L, summary.selectedSize)
        assertFalse(fragment.isClearing)
        assertFalse(texts(activity.window.decorView).contains("Clear advice clear button"))
    }
}
