package com.oplus.phonemanager.voicecallnc

import android.app.ActivityThread
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.oplus.phonemanager.TestPages.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowBuild

/**
 * An app taken off the phone leaves the noise cancellation's floating-control list, but not while
 * it is being updated (on a phone with floating control and, on Android 15, the list: the maker's
 * other brand with vocal prominence v2).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppStatusChangeReceiverTest {
    @Test
    fun aRemovedAppLeavesTheFloatingControlListButNotWhileUpdated() {
        ShadowBuild.setBrand("realme")
        val phone = shadowOf((ActivityThread.currentActivityThread().systemContext as android.content.Context).packageManager)
        phone.setSystemFeature("oplus.hardware.audio.voice_isolation_support_v2", true)
        phone.setSystemFeature("oplus.hardware.audio.voice_isolation_support_v3", true)
        val app: Application = ApplicationProvider.getApplicationContext()
        VoiceCallNcSettingsHelper.setVoiceCallFCAppList(app.contentResolver, "{\"enabled\":[\"com.whatsapp\"],\"disabled\":[]}")
        val removed = Intent("oplus.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.whatsapp"))
        // Robolectric registers a manifest receiver by its actions alone, so a package broadcast
        // (it carries data) is handed to the receiver directly.
        fun send(intent: Intent) = AppStatusChangeReceiver().onReceive(app, intent)
        fun listed() = VoiceCallNcSettingsHelper.getVoiceCallFCAppList(app.contentResolver).contains("com.whatsapp")

        send(Intent(removed).putExtra(Intent.EXTRA_REPLACING, true))
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertTrue(listed())

        send(removed)
        idleUntil { !listed() }
        assertFalse(listed())
    }
}
