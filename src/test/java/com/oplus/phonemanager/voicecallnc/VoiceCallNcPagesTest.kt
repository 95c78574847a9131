/*
 * Robolectric tests of the noise-cancellation pages on a phone whose system package manager
 * reports the voice isolation feature. Before each test, the feature is set and the app is started
 * through startAgreed. Each test then builds its activity and drains the main looper before
 * checking what is shown or stored.
 */
package com.oplus.phonemanager.voicecallnc

import android.app.ActivityThread
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * The noise-cancellation pages, on a phone with noise cancellation: the detail page's switch turns
 * it on and follows a change made elsewhere (the tile), the privacy settings' entry opens the detail
 * page, and the not-supported dialog shows its message until the user confirms, or closes at once
 * when asked for another dialog.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class VoiceCallNcPagesTest {
    private lateinit var app: Application

    @Before
    fun phoneWithNoiseCancellation() {
        // The feature is set on the system context's package manager, before the app starts.
        shadowOf((ActivityThread.currentActivityThread().systemContext as Context).packageManager)
            .setSystemFeature("oplus.hardware.audio.voice_isolation_support", true)
        app = startAgreed()
    }

    @Test
    fun theDetailSwitchTurnsItOnAndFollowsTheTile() {
        val intent = Intent(app, VoiceCallNCDetailActivity::class.java).putExtra("from_quick_settings", true)
        val activity = Robolectric.buildActivity(VoiceCallNCDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The detail fragment is found by its tag, and its switch by the preference key.
        val fragment = activity.supportFragmentManager.findFragmentByTag("VocalProminenceDetailFragmentTag") as VoiceCallNCDetailFragment
        val switch = fragment.findPreference<COUISwitchPreference>("phonemanager_voice_call_nc_page")!!
        assertTrue(app.getString(R.string.vocal_prominence_title) in texts(activity.window.decorView))

        // A click turns the stored setting on.
        switch.performClick()
        assertTrue(VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(app.contentResolver))
        // The setting is changed outside the page, as the tile would change it.
        VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(app.contentResolver, false)
        // Lets the page's observer deliver the change before the switch is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(switch.isChecked)
    }

    @Test
    fun thePrivacySettingsEntryOpensTheDetailPage() {
        // The start turns on the entry that the privacy settings open (an export build's).
        val entry = ComponentName(app, "com.oplus.phonemanager.voicecallnc.VoiceCallNCDetailPrivacyActivity")
        // The start enables this entry asynchronously, so the test waits for the enabled state.
        idleUntil { app.packageManager.getComponentEnabledSetting(entry) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED }
        val intent = Intent().setComponent(entry)
        // The entry resolves to an alias whose target is the detail activity.
        assertEquals(VoiceCallNCDetailActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity)

        val activity = Robolectric.buildActivity(VoiceCallNCDetailActivity::class.java, intent).setup().get()
        idleUntil { app.getString(R.string.vocal_prominence_title) in texts(activity.window.decorView) }
        assertTrue(texts(activity.window.decorView).toString(), app.getString(R.string.vocal_prominence_title) in texts(activity.window.decorView))
    }

    @Test
    fun theNotSupportedDialogStaysUntilConfirmedAndOtherTypesClose() {
        // Dialog type 1 is the not-supported dialog.
        val intent = Intent(app, VoiceCallNcDialogActivity::class.java).putExtra("dialog_type", 1)
        val activity = Robolectric.buildActivity(VoiceCallNcDialogActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).toString(),
            app.getString(R.string.voice_call_nc_not_support_dialog_message_v2) in texts(dialog.window!!.decorView))
        // The activity stays open while the dialog shows.
        assertTrue(!activity.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the dialog finishes the activity.
        assertTrue(activity.isFinishing)

        // Type 2 is not the not-supported dialog, so the activity finishes as soon as it is set
        // up.
        val other = Robolectric.buildActivity(VoiceCallNcDialogActivity::class.java,
            Intent(app, VoiceCallNcDialogActivity::class.java).putExtra("dialog_type", 2)).setup().get()
        assertTrue(other.isFinishing)
    }
}
