package com.oplus.phonemanager.voicecallnc

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.garberex.appcompat.preference.COUISwitchPreference
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The noise-cancellation pages: the detail page's switch turns it on and follows a change made
 * elsewhere (the tile), and the not-supported dialog shows its message until the user confirms, or closes at once when
 * asked for another dialog.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCallNcPagesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    @Test
    fun theDetailSwitchTurnsItOnAndFollowsTheTile() {
        val intent = Intent(app, VoiceCallNCDetailActivity::class.java).putExtra("from_quick_settings", true)
        val activity = Robolectric.buildActivity(VoiceCallNCDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("VocalProminenceDetailFragmentTag") as VoiceCallNCDetailFragment
        val switch = fragment.findPreference<COUISwitchPreference>("phonemanager_voice_call_nc_page")!!
        assertTrue(app.getString(R.string.vocal_prominence_title) in texts(activity.window.decorView))

        switch.performClick()
        assertTrue(VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(app.contentResolver))
        VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(app.contentResolver, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(switch.isChecked)
    }

    @Test
    fun theNotSupportedDialogStaysUntilConfirmedAndOtherTypesClose() {
        val intent = Intent(app, VoiceCallNcDialogActivity::class.java).putExtra("dialog_type", 1)
        val activity = Robolectric.buildActivity(VoiceCallNcDialogActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).toString(),
            app.getString(R.string.voice_call_nc_not_support_dialog_message) in texts(dialog.window!!.decorView))
        assertTrue(!activity.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        val other = Robolectric.buildActivity(VoiceCallNcDialogActivity::class.java,
            Intent(app, VoiceCallNcDialogActivity::class.java).putExtra("dialog_type", 2)).setup().get()
        assertTrue(other.isFinishing)
    }
}
