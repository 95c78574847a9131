/*
 * Builds the app cleanup page over installed apps whose sizes come from storage stats. It reads
 * the page's texts by walking the whole view tree, and waits for them by advancing the main looper
 * while sleeping for background threads. One test checks the sizes in the rows and header, and one
 * ticks an app and confirms its uninstall through a DialogCrossActivity whose result is handed
 * back by hand. The last checks that the separate uninstall page closes.
 */
package com.oplus.phonemanager.clear.appuninstall

import android.app.Activity
import android.app.Application
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.oplus.phonemanager.common.DialogCrossActivity
import java.time.Duration

/**
 * The app cleanup page, opened on its uninstall tab: it lists the apps the user installed with
 * their sizes, and its header and bottom button add up the sizes that the rows show.
 */
@RunWith(RobolectricTestRunner::class)
class AppCleanMainActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Installs a signed package with the given label and registers storage stats for it on the
     * default volume for the current user. The size is split into code and data halves, with any
     * odd byte going to data, so they add up to bytes; 50000000 gives 25000000 each.
     */
    private fun install(packageName: String, label: String, bytes: Long) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            signatures = arrayOf(Signature("0a1b2c"))
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        })
        val stats = StorageStats().apply {
            codeBytes = bytes / 2
            dataBytes = bytes - bytes / 2
        }
        shadowOf(context.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats)
    }

    /**
     * Lists the view and all its descendants, the view first and then depth-first; texts keeps
     * only the shown TextViews.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(activity: Activity): List<String> =
        views(activity.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Makes up to 100 rounds of a 100 ms looper advance and a 30 ms sleep. It returns the last
     * texts read even if none contains the text, so the caller's assertion can print them.
     */
    private fun waitFor(activity: Activity, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity)
            if (shown.any { it.contains(text) }) break
            Thread.sleep(30)
        }
        return shown
    }

    /**
     * The brand, a system platform package and the statement state are set, and two apps of 50 MB
     * and 8 MB installed, before the page is built, since setup() runs its lifecycle through
     * resume at once.
     */
    private fun openUninstallTab(): Activity {
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        install("com.example.game", "Game", 50_000_000L)
        install("com.example.notes", "Notes", 8_000_000L)
        val intent = Intent(context, AppCleanMainActivity::class.java).putExtra("key_enter_app_clear_from", "app_manager")
        return Robolectric.buildActivity(AppCleanMainActivity::class.java, intent).setup().get()
    }

    @Test
    fun theUninstallTabListsTheInstalledAppsWithTheirSizes() {
        // An app that holds cache on the phone (signed, as every installed app) is listed too.
        AppStart.caches(context as Application, "com.example.news:3000000")
        val activity = openUninstallTab()

        val shown = waitFor(activity, "Notes")
        // The header adds up the two installed apps, 50.00 + 8.00 = 58.00 MB; the app with a
        // seeded cache is listed by its name.
        assertTrue(shown.toString(), shown.containsAll(listOf("Game", "50.00 MB", "Notes", "8.00 MB", "news",
            "Not used for 30 days (58.00 MB)")))
    }

    private fun shown(activity: Activity, text: String): View =
        views(activity.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }

    @Test
    fun aTickedAppIsUninstalledAfterTheConfirmDialog() {
        val activity = openUninstallTab()
        waitFor(activity, "Notes")

        // A tap on the row ticks it; the bottom button counts the ticked app.
        var row = shown(activity, "Notes")
        // Climbs from the name's text view to its clickable row.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The button counts the one ticked app and its 8000000 bytes.
        val button = views(activity.window.decorView).first { it is TextView && it.text.toString() == "Uninstall 1 app (8.00 MB)" }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The confirm dialog's uninstall button, and its result back to the page.
        val dialogIntent = shadowOf(activity).nextStartedActivityForResult
        val dialogActivity = Robolectric.buildActivity(DialogCrossActivity::class.java, dialogIntent.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(dialogActivity.isFinishing)
        // Gives the dialog page's result to the app cleanup page by hand, since results are not
        // passed between activities here.
        shadowOf(activity).receiveResult(dialogIntent.intent, shadowOf(dialogActivity).resultCode, shadowOf(dialogActivity).resultIntent)

        // The OS carries out the uninstall that the page asked for from its background thread.
        for (i in 0 until 100) {
            // Each round runs the package manager's pending uninstall callbacks and advances the
            // looper, stopping once the success toast appears, for up to 100 rounds.
            shadowOf(context.packageManager).doPendingUninstallCallbacks()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (ShadowToast.showedToast("1 app uninstalled")) break
            Thread.sleep(30)
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("1 app uninstalled"))
        // Only the uninstalled app leaves the list.
        assertFalse(texts(activity).contains("Notes"))
        assertTrue(texts(activity).contains("Game"))
    }

    /** The uninstall page of its own is for the China build; this build's page closes itself. */
    @Test
    fun theUninstallPageClosesOutsideTheChinaBuild() {
        // Built with no intent extras; half a second of looper time is enough for the page to
        // finish.
        val activity = Robolectric.buildActivity(AppUninstallActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(activity.isFinishing)
    }
}
