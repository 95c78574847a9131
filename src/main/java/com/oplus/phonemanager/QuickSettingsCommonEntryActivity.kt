/*
 * Opens the page of the quick settings tile named by the intent's EXTRA_COMPONENT_NAME, then
 * finishes without showing any UI of its own. The tile's class name picks the page, and the page
 * opens only when the intent's action is ACTIVITY_QS_TILE_PREFERENCES.
 */
package com.oplus.phonemanager

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.service.quicksettings.TileService
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dustclean.DustCleanActivity
import com.oplus.phonemanager.dustclean.DustCleanTileService

/**
 * The quick settings panel's common entry: a long press on one of the app's tiles comes here, and
 * this opens the tile's own page (marked as coming from quick settings) and closes.
 */
class QuickSettingsCommonEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tile is null when the intent or its extra is missing; no page is then chosen.
        val tile: ComponentName? = intent?.getParcelableExtra(Intent.EXTRA_COMPONENT_NAME)
        PhoneManagerLog.debug(TAG, "onCreate tile = ${tile?.className}")
        // A tile class not listed here gives null, so nothing opens.
        val target = when (tile?.className) {
            DustCleanTileService::class.java.name -> Intent(this, DustCleanActivity::class.java)
            VOICE_CALL_NC_TILE -> Intent().setClassName(this, VOICE_CALL_NC_DETAIL)
            else -> null
        }
        // A known tile arriving with any other action opens nothing.
        if (target != null && intent?.action == TileService.ACTION_QS_TILE_PREFERENCES) {
            target.putExtra("from_quick_settings", true)
            AppControlIntents.startActivity(this, target)
        }
        // Every path ends here, whether or not a page was started.
        finish()
    }

    private companion object {
        private const val TAG = "QuickSettingsCommonEntryActivity"
        private const val VOICE_CALL_NC_TILE = "com.oplus.phonemanager.voicecallnc.VoiceCallNcTileService"
        private const val VOICE_CALL_NC_DETAIL = "com.oplus.phonemanager.voicecallnc.VoiceCallNCDetailActivity"
    }
}
