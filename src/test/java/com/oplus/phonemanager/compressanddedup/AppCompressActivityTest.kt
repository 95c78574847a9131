/*
 * Exercises the app compression page through its views. Test packages are installed with storage
 * stats and, for some, a yearly usage record; then the page is opened and its Rescan button is
 * pressed. The helpers poll the main looper until an expected text is shown, because the scan's
 * results arrive asynchronously. A third case sets the view model's scanning state directly and
 * checks two things: stopping the page for more than two seconds clears it, and returning to the
 * page starts it again.
 */
package com.oplus.phonemanager.compressanddedup

import android.app.Activity
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.compressanddedup.viewmodel.AppCompressViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

/**
 * The app compression page asks the OS's compression service to scan the user's apps and lists
 * the ones the phone has a usage record of.
 */
@RunWith(RobolectricTestRunner::class)
class AppCompressActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(activity: Activity): List<String> {
        // Walks the view tree depth first, listing each view before its children, so every
        // descendant of the decor view is included.
        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        // Only TextViews that are shown count, so text in hidden or gone views can neither end
        // waitFor nor satisfy the assertions.
        return views(activity.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    }

    private fun waitFor(activity: Activity, text: String) {
        // Runs up to 150 rounds of 100 ms of looper time plus a 20 ms real sleep. It returns as
        // soon as the text appears; on time-out it returns silently and leaves the failure to the
        // next assertion.
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (texts(activity).contains(text)) return
            Thread.sleep(20)
        }
    }

    private fun install(packageName: String, label: String, lastUsed: Long?) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        // Every installed package gets 40,000,000 bytes of code and 10,000,000 bytes of data in
        // its storage stats.
        shadowOf(context.getSystemService(StorageStatsManager::class.java)).addStorageStats(
            StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(),
            StorageStats().apply { codeBytes = 40_000_000L; dataBytes = 10_000_000L })
        // A null lastUsed leaves the package with no usage record, which is how the cases create
        // an app that the page must not list.
        lastUsed ?: return
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_YEARLY,
            UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(lastUsed - 1000)
                .setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).setTotalTimeInForeground(60_000L).build())
    }

    /** The phone the page is made for, with the statements agreed. */
    private fun onThePhone() {
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
    }

    /** The page opened on the phone it is made for, with the statements agreed, and its scan asked for again. */
    private fun rescan(): Activity {
        onThePhone()
        val activity = Robolectric.buildActivity(AppCompressActivity::class.java).setup().get()
        waitFor(activity, "Rescan")
        // The Rescan button is taken as the last child of the empty view, so reordering that
        // layout changes which view gets clicked.
        val button: View = activity.window.decorView.findViewById<ViewGroup>(R.id.empty_view).let { it.getChildAt(it.childCount - 1) }
        button.performClick()
        return activity
    }

    @Test
    fun theScanListsTheAppsInUse() {
        // Game was last used 30 days before now: 30 × 24 × 3600 × 1000 ms.
        install("com.example.game", "Game", System.currentTimeMillis() - 30L * 24 * 3600 * 1000)
        install("com.example.never", "Never opened", null)

        val activity = rescan()
        waitFor(activity, "Game")

        val shown = texts(activity)
        assertTrue(shown.toString(), shown.contains("Game"))
        assertFalse(shown.contains("Never opened"))
    }

    @Test
    fun aScanThatFindsNothingEndsWithTheTitleOfAnEndedScan() {
        install("com.example.never", "Never opened", null)

        val activity = rescan()
        waitFor(activity, "App compress head title")

        assertTrue(texts(activity).toString(), texts(activity).contains("App compress head title"))
    }

    @Test
    fun aScanStillRunningTwoSecondsAfterThePageStopsIsCancelledAndStartsAgainOnReturn() {
        onThePhone()
        val page = Robolectric.buildActivity(AppCompressActivity::class.java).setup()
        waitFor(page.get(), "Rescan")
        // The service's scan is under way, with no result yet, when the user leaves the page.
        val model = ViewModelProvider(page.get())[AppCompressViewModel::class.java]
        // Both fields are set directly, so the page is in the scanning state without waiting on a
        // service result.
        model.scanning = true
        model.statusLive.value = StatusType.SCANNING
        page.pause().stop()
        // 2,500 ms of looper time passes the two-second mark after the stop, so any delayed cancel
        // has run by the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertFalse(model.scanning)
        // Back on the page, the cancelled scan starts again.
        page.start().resume()
        // Only start() and resume() happen here, with no button pressed, so scanning must be set
        // again by the page's return alone.
        assertTrue(model.scanning)
    }
}
