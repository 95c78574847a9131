package com.oplus.phonemanager.clear.galleryclear

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.PhoneMediaStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

/**
 * The gallery cleanup page finds the videos that the phone holds twice and lists them as duplicate
 * videos, with their count and the space their copies take.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryClearActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    @Test
    fun thePageListsTheDuplicateVideos() {
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The same two videos (1 and 2 KB) in two folders, and a third one only once.
        PhoneMediaStore.videos("Movies:2,DCIM/Camera:3")

        val activity = Robolectric.buildActivity(GalleryClearActivity::class.java).setup().get()
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.contains("Duplicate videos")) break
            Thread.sleep(50)
        }
        assertTrue(shown.containsAll(listOf("Duplicate videos", "4 videos, 6.14 kB")))
    }
}
