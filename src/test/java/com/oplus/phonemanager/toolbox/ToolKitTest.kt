/*
 * Checks that the toolbox page lists only tools some app can resolve, and that a click starts that
 * app. A resolve entry is registered for the backup intent only. The built activity is idled until
 * the backup title shows, then its titles are checked for a category heading and a missing tool.
 * Clicking the title's parent view must record an intent with the backup action and package.
 */
package com.oplus.phonemanager.toolbox

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.ToolKitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The safety toolbox lists the tools that this phone offers, by category, and a click opens the
 * tool's page in the app that answers it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ToolKitTest {
    @Test
    fun theToolboxShowsTheToolsThePhoneOffersAndOpensOne() {
        // startAgreed returns the context that the rest of the test uses.
        val context = startAgreed()
        // The backup app answers the backup tool's action; no app answers the app-update page.
        val backup = Intent("oplus.intent.action.BACKUP_MAIN").setPackage("com.oneplus.backuprestore")
        // The shadow package manager resolves only the intents registered here. So the backup
        // entry is listed, and the app-update entry, which has no registration, is left out.
        shadowOf(context.packageManager).addResolveInfoForIntent(backup, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.oneplus.backuprestore"; name = "BackupMain" }
        })

        val activity = Robolectric.buildActivity(ToolKitActivity::class.java).setup().get()
        // The list fills after posted work, so the test waits for the backup title before reading
        // all texts.
        idleUntil { "Backup and restore" in texts(activity.window.decorView) }
        val titles = texts(activity.window.decorView)
        assertTrue(titles.contains("Optimization tools"))
        assertFalse(titles.contains("App updates"))

        (withText(activity.window.decorView, "Backup and restore")!!.parent as View).performClick()
        // The recorded intent keeps the tool's action and package, so the click opens the
        // resolving app rather than a class inside this one.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("oplus.intent.action.BACKUP_MAIN", started.action)
        assertEquals("com.oneplus.backuprestore", started.`package`)
    }
}
