/*
 * Mirrors a stored switch in a quick settings tile and flips it on click. Both onStartListening
 * and onClick end in updateTile, which reads the stored settings again, so the tile shows what was
 * saved rather than a local copy. While the detail page is still due, a click only records that it
 * was shown and opens it, leaving the switch unchanged.
 */
package com.oplus.phonemanager.voicecallnc

import android.app.PendingIntent
import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper

/**
 * Quick settings tile of vocal prominence (voice-call noise cancellation): shows the switch and
 * turns it on or off. The first click opens the detail page once, so that the user sees what the
 * switch does; a device in super power saving offers no switch.
 */
class VoiceCallNcTileService : TileService() {

    override fun onStartListening() {
        super.onStartListening()
        PhoneManagerLog.debug(TAG, "[onStartListening]")
        updateTile()
    }

    override fun onClick() {
        super.onClick()
        PhoneManagerLog.debug(TAG, "[onClick]")
        if (VoiceCallNcSettingsHelper.needShowVoiceCallNcDetail(contentResolver)) {
            VoiceCallNcSettingsHelper.setHasShownVoiceCallNcDetail(contentResolver)
            val intent = Intent().setClassName(this, DETAIL_ACTIVITY)
            intent.putExtra("from_quick_settings", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivityAndCollapse(
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
            return
        }
        // The new value is the negation of the stored one, so two clicks bring the switch back to
        // where it started.
        val enable = !VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(contentResolver)
        VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(contentResolver, enable)
        // Turning on shows the status bar message only during call audio, and turning off always
        // hides it.
        if (enable && VoiceCallNcSettingsHelper.isAudioInCall(this)) {
            VoiceCallNcSettingsHelper.showStatusBarVoiceCallMessage(this)
        } else if (!enable) {
            VoiceCallNcSettingsHelper.hideStatusBarVoiceCallMessage(this)
        }
        updateTile()
    }

    private fun updateTile() {
        // qsTile can be null when the tile is not bound, and then nothing is drawn.
        val tile = qsTile ?: return
        // Super power saving wins over the switch: with it on, the tile is unavailable whatever
        // the switch holds.
        tile.state = when {
            VoiceCallNcSettingsHelper.isSuperPowerSaveEnabled(contentResolver) -> Tile.STATE_UNAVAILABLE
            VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(contentResolver) -> Tile.STATE_ACTIVE
            else -> Tile.STATE_INACTIVE
        }
        tile.label = getString(R.string.vocal_prominence_title)
        tile.updateTile()
    }

    private companion object {
        private const val TAG = "VoiceCallNcTileService"
        private const val DETAIL_ACTIVITY = "com.oplus.phonemanager.voicecallnc.VoiceCallNCDetailActivity"
    }
}
