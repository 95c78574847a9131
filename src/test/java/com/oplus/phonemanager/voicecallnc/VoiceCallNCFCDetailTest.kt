package com.oplus.phonemanager.voicecallnc

import android.app.ActivityThread
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowBuild

/**
 * The floating-control page lists the installed apps that support noise cancellation, on a phone
 * that has such a list on Android 15 (the maker's other brand with vocal prominence v2).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class VoiceCallNCFCDetailTest {
    @Test
    fun theFloatingControlPageListsTheInstalledSupportedApps() {
        ShadowBuild.setBrand("realme")
        shadowOf((ActivityThread.currentActivityThread().systemContext as android.content.Context).packageManager)
            .setSystemFeature("oplus.hardware.audio.voice_isolation_support_v2", true)
        val app: Application = ApplicationProvider.getApplicationContext()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp"; nonLocalizedLabel = "WhatsApp" }
        })
        VoiceCallNcSettingsHelper.setVoiceCallNcFcEnabled(app.contentResolver, true)

        val activity = Robolectric.buildActivity(VoiceCallNCFCDetailActivity::class.java).setup().get()
        idleUntil { "WhatsApp" in texts(activity.window.decorView) }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), "WhatsApp" in shown && app.getString(R.string.call_suspension_control_title) in shown)
        // The page writes the list it shows back, the new app with floating control off.
        assertTrue(VoiceCallNcSettingsHelper.getVoiceCallFCAppList(app.contentResolver).contains("\"disabled\":[\"com.whatsapp\"]"))
    }
}
