package com.oplus.phonemanager.clear.videoclear

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.PhoneMediaStore
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

/**
 * The video cleanup page scans the phone's media store and lists the gallery's videos with their
 * count and size.
 */
@RunWith(RobolectricTestRunner::class)
class VideoClearActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** An OPPO phone with the app platform and the statement agreed, and three videos of 1, 2 and 3 KB in the camera folder. */
    private fun agreedPhoneWithVideos() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        ShadowBuild.setBrand("OPPO")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        PhoneMediaStore.videos("DCIM/Camera:3")
    }

    /** Opens the page and returns what it shows once it lists the gallery's videos, or when the wait gives up. */
    private fun openedPageTexts(): List<String> {
        val activity = Robolectric.buildActivity(VideoClearActivity::class.java).setup().get()
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.contains("Gallery videos")) break
            Thread.sleep(50)
        }
        return shown
    }

    @Test
    fun thePageListsTheVideosOnThePhone() {
        agreedPhoneWithVideos()
        assertTrue(openedPageTexts().containsAll(listOf("Gallery videos", "3 videos, 6.14 kB")))
    }

    @Test
    fun thePageListsTheVideosAfterTheNotificationScan() {
        agreedPhoneWithVideos()
        // The notification's scan runs before the page has finished a scan of its own.
        val manager = VideoScanManager.getInstance(context)
        manager.setScanFinished(false)
        manager.scanVideo()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val shown = openedPageTexts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Gallery videos", "3 videos, 6.14 kB")))
    }
}
