/*
 * Follows the storage cleanup page into its advice list and back. The seeded cache is scanned, and
 * the "See details" intent is used to build the advice page, whose bottom button cleans. Its
 * result is then handed back so the main page's card shows the cleaned size. The second test loads
 * an icon for a trash item that has a path and no package.
 */
package com.oplus.phonemanager.clear.advice

import android.app.Application
import com.oplus.phonemanager.AppStart
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearIconLoader
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.clear.ClearMainActivity
import com.oplus.phonemanager.clear.ClearPreferenceFragment
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The clean advice list that "See details" opens: the trash that the storage cleanup's scan found,
 * by group, and cleaned by its button.
 */
@RunWith(RobolectricTestRunner::class)
class ClearAdviceActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Advances the main looper's clock in 100 ms steps and sleeps 50 ms of real time in each step,
     * so work on background threads can finish between steps; idle(4000) makes 40 steps.
     */
    private fun idle(ms: Int) = repeat(ms / 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    @Test
    fun theAdviceListShowsTheScannedCachesAndCleansThem() {
        TestPages.startAgreed()
        AppStart.caches(context as Application, "com.example.news:3000000")

        val main = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idle(4000)
        main.findViewById<View>(R.id.tv_see_details).performClick()
        // Under Robolectric the click only records the intent, so the advice page is built from
        // that intent to get the same extras.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ClearAdviceActivity::class.java.name, started.component!!.className)

        val advice = Robolectric.buildActivity(ClearAdviceActivity::class.java, started).setup().get()
        idle(1000)
        val shown = texts(advice.window.decorView)
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.clear_cache_garbage)))

        advice.findViewById<View>(R.id.bottom_menu_button).performClick()
        idle(4000)
        val fragment = main.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        // The advice page's clean shows in the main page's fragment: its level-1 total drops from
        // 3000000 to 0.
        assertEquals(0L, fragment.cleanManager!!.getClearInfo()!!.getSummary(1).totalSize)

        // Back on the storage page, its card tells what the advice list cleaned.
        advice.onBackPressed()
        // Robolectric does not pass results between activities, so the advice page's result code
        // and intent are given to the main page by hand.
        shadowOf(main).receiveResult(started, shadowOf(advice).resultCode, shadowOf(advice).resultIntent)
        idle(2000)
        assertTrue(texts(main.window.decorView).contains(context.getString(R.string.clear_has_clean_size, "3.00 MB")))
    }

    @Test
    fun aLeftoverFileWithoutAPackageGetsItsFileIcon() {
        TestPages.startAgreed()
        // A leftover file of the advice list: a path, no package.
        val leftover = SdkTrashInfo(0x02).apply { mPath = "/storage/emulated/0/Download/old.log" }
        val icon = ImageView(context)

        ClearIconLoader.getInstance().showIcon(icon, leftover, 0)
        idle(2000)
        assertNotNull(icon.drawable)
    }
}
