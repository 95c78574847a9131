/*
 * Opens SystemOptActivity by its action intent on a shadow phone, then reads the page's texts. The
 * shadow ActivityManager reports the given processes and tasks, and the package manager knows
 * their labels. open() and backArrow() are shared by the tests, and open() lets queued work run
 * through TestPages.idle before any view is read. The tests cover the boost and the per-package
 * stamp it writes to the system_opt_data preferences, and the progress reported by
 * SystemOptViewModel.scanAllRunningApps. They also cover the back arrow, whose effect depends on a
 * stored offer count and a wall-clock gap between presses.
 */
package com.oplus.phonemanager.opt

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.R
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.common.utils.PreferencesUtils
import com.oplus.phonemanager.opt.model.SystemOptViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The boost page, opened by its action: it lists the apps running on the phone, one tap closes
 * them, and an app still running after the boost is not offered again that day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class SystemOptActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * setup() creates, starts and resumes the activity; idle(4000) then lets the page's posted and
     * background work go on before the caller reads its views.
     */
    private fun open(): SystemOptActivity {
        val activity = Robolectric.buildActivity(SystemOptActivity::class.java,
            Intent("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY")).setup().get()
        idle(4000)
        return activity
    }

    private fun backArrow(activity: SystemOptActivity): View {
        val toolbar = activity.findViewById<ViewGroup>(R.id.toolbar)
        // The arrow is taken as the toolbar's first ImageButton child; first throws if the toolbar
        // has none.
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
    }

    @Test
    fun thePageBoostsTheRunningAppsAndSkipsThemForADay() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The page shows the label Game, so the package must be known to the package manager.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; nonLocalizedLabel = "Game" }
        })
        val activityManager = context.getSystemService(ActivityManager::class.java)
        // The process runs under this app's uid and the task's base activity belongs to the same
        // package; with both in place the page lists Game, as the next assertion checks.
        shadowOf(activityManager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo("com.example.game", 4242, arrayOf("com.example.game"))
                .apply { uid = Process.myUid() }))
        shadowOf(activityManager).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            baseActivity = ComponentName("com.example.game", "com.example.game.Main")
            taskId = 7
        }))

        val activity = open()
        assertTrue(texts(activity.window.decorView).contains("Game"))

        // R.id.delete starts the boost.
        activity.findViewById<View>(R.id.delete).performClick()
        idle(4000)
        // The boost is done: the recommended tools follow, and the app that still runs is stamped.
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Clear", "Virus scan")))
        // The stamp is a positive long stored under the package name in system_opt_data; the 0L
        // passed here is what getLong returns when nothing was written.
        assertTrue(PreferencesUtils.getLong(context, "system_opt_data", "com.example.game", 0L) > 0L)

        activity.finish()
        // A fresh page, opened after the first is finished, reads that stamp and leaves Game out.
        assertFalse(texts(open().window.decorView).contains("Game"))
    }

    @Test
    fun theScanOfTwoRunningAppsCountsUpToAHundredPercent() {
        AppStart.deviceState()
        val apps = listOf("com.example.game" to "Game", "com.example.chat" to "Chat")
        apps.forEach { (pkg, label) ->
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
        }
        val activityManager = context.getSystemService(ActivityManager::class.java)
        // Pids 4242 and 4243, and task ids 7 and 8, keep the two apps apart.
        shadowOf(activityManager).setProcesses(apps.mapIndexed { i, (pkg, _) ->
            ActivityManager.RunningAppProcessInfo(pkg, 4242 + i, arrayOf(pkg)).apply { uid = Process.myUid() }
        })
        shadowOf(activityManager).setTasks(apps.mapIndexed { i, (pkg, _) ->
            ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(pkg, "$pkg.Main"); taskId = 7 + i }
        })

        // Synchronized because the progress callback may be called from a thread other than the
        // test's.
        val progress = java.util.Collections.synchronizedList(ArrayList<Int>())
        // scanAllRunningApps returns a job, and the test waits on its isCompleted rather than on
        // the callbacks.
        val scan = SystemOptViewModel().scanAllRunningApps(context, null, { progress.add(it) }, {})
        assertTrue(idleUntil { scan.isCompleted })
        // Each app is one step of the whole list: half way after the first, done after the second.
        assertEquals(listOf(1, 50, 100), progress.toList())
    }

    @Test
    fun theBackArrowClosesThePageOnceTheExitOffersAreUsedUp() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The page has already made its three offers (its widget or shortcut) on leaving.
        SharedPreferencesUtil.put(context, "system_opt_dialog_show_dialog_number", 3)
        val activity = open()
        backArrow(activity).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingThePageOffersItsShortcutOnce() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val activity = open()
        // idle(1000) before and after the tap gives the page, then the pin request and its toast,
        // time to complete.
        idle(1000)
        backArrow(activity).performClick()
        idle(1000)
        // The offer on this brand is the shortcut: the launcher pins it, the page's receiver tells
        // the user, and the page stays.
        val pinned = context.getSystemService(ShortcutManager::class.java).pinnedShortcuts
        // Exactly one shortcut is pinned, and it has this id.
        assertEquals(listOf("com.oplus.phonemanager.shortcut_system_acceleration"), pinned.map { it.id })
        assertEquals(context.getString(R.string.feature_has_add_common_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // The page takes one back press in 600 ms of the wall clock (ClearUtil.isCalledRecently).
        Thread.sleep(600)
        backArrow(activity).performClick()
        // This second press comes after the 600 ms gap and after the one offer was made, so it
        // finishes the page.
        assertTrue(activity.isFinishing)
    }
}
