/*
 * Sends one off-hook phone-state broadcast three times, with the speaker as the communication
 * device, and checks after each send which activity launch was queued. The order matters. The
 * first send, with the switch off, must start nothing. The second, after the switch is turned on,
 * must open the dialog. The third, with the switch still on, must start nothing again, so the
 * once-only rule is tested on the same app state.
 */
package com.oplus.phonemanager.voicecallnc

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

/**
 * A call that starts on a device that noise cancellation cannot serve shows the not-supported
 * dialog, the first time only and only with the switch on.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCallNcStateReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aCallOnTheSpeakerShowsTheNotSupportedDialogOnceWithTheSwitchOn() {
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setCommunicationDevice(
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build())
        val offHook = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK)

        app.sendBroadcast(offHook)
        // The broadcast is delivered through the main looper, so until it is idled the receiver
        // has not run, and the check that follows would see no activity either way.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(app.contentResolver, true)
        app.sendBroadcast(offHook)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = shadowOf(app).nextStartedActivity
        assertEquals(VoiceCallNcDialogActivity::class.java.name, dialog.component?.className)
        // getIntExtra falls back to 0 when the extra is absent, so this fails both on a missing
        // type and on a wrong one.
        assertEquals(1, dialog.getIntExtra("dialog_type", 0))

        app.sendBroadcast(offHook)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
