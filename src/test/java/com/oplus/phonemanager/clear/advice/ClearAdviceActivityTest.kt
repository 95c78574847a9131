package com.oplus.phonemanager.clear.advice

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
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatFs

/**
 * The clean advice list that "See details" opens: the trash that the storage cleanup's scan found,
 * by group, and cleaned by its button.
 */
@RunWith(RobolectricTestRunner::class)
class ClearAdviceActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    private fun install(packageName: String, cacheBytes: Long) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; name = packageName }
        })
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
    fun theAdviceListShowsTheScannedCachesAndCleansThem() {
        ShadowBuild.setBrand("OPPO")
        install("com.heytap.appplatform", 0L)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        install("com.example.news", 3_000_000L)

        val main = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(4000)
        main.findViewById<View>(R.id.tv_see_details).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ClearAdviceActivity::class.java.name, started.component!!.className)

        val advice = Robolectric.buildActivity(ClearAdviceActivity::class.java, started).setup().get()
        idle(1000)
        val shown = texts(advice.window.decorView)
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.clear_cache_garbage)))

        advice.findViewById<View>(R.id.bottom_menu_button).performClick()
        idle(4000)
        val fragment = main.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        assertEquals(0L, fragment.cleanManager!!.getClearInfo()!!.getSummary(1).totalSize)
    }
}
