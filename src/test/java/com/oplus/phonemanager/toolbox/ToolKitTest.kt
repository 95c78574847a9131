package com.oplus.phonemanager.toolbox

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.ToolKitActivity
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The safety toolbox lists the tools that this phone offers, by category, and a click opens the
 * tool's page in the app that answers it.
 */
@RunWith(RobolectricTestRunner::class)
class ToolKitTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<View> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView) listOf(view) else emptyList()

    @Test
    fun theToolboxShowsTheToolsThePhoneOffersAndOpensOne() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        // The backup app answers the backup tool's action; no app answers the app-update page.
        val backup = Intent("oplus.intent.action.BACKUP_MAIN").setPackage("com.oneplus.backuprestore")
        shadowOf(context.packageManager).addResolveInfoForIntent(backup, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.oneplus.backuprestore"; name = "BackupMain" }
        })

        val activity = Robolectric.buildActivity(ToolKitActivity::class.java).setup().get()
        var shown = emptyList<View>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            shown = texts(activity.window.decorView)
            if (shown.any { (it as TextView).text == "Backup and restore" }) break
            Thread.sleep(20)
        }
        val titles = shown.map { (it as TextView).text.toString() }
        assertTrue(titles.contains("Optimization tools"))
        assertFalse(titles.contains("App updates"))

        (shown.first { (it as TextView).text == "Backup and restore" }.parent as View).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("oplus.intent.action.BACKUP_MAIN", started.action)
        assertEquals("com.oneplus.backuprestore", started.`package`)
    }
}
