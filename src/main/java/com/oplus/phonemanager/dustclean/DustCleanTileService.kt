/*
 * Quick Settings tile that opens DustCleanActivity when tapped and collapses the panel. A tap
 * while the lock screen is showing or the device is in a secure state is only logged. The
 * listening and add/remove callbacks only write log lines.
 */
package com.oplus.phonemanager.dustclean

import android.app.PendingIntent
import android.content.Intent
import android.service.quicksettings.TileService
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

/**
 * 除尘清理快捷开关
 */
class DustCleanTileService : TileService() {
    override fun onClick() {
        super.onClick()
        PhoneManagerLog.debug(TAG, "[onClick]")
        // isLocked and isSecure come from TileService; if either is true, the launch is skipped
        // and the else branch only logs.
        if (!isLocked && !isSecure) {
            val intent = Intent(this@DustCleanTileService, DustCleanActivity::class.java).also {
                it.setPackage(packageName)
            }
            // The extra marks the launch as coming from the tile. SINGLE_TOP reuses the activity
            // if it is already at the top of the task instead of stacking another instance.
            intent.putExtra("from_quick_settings", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated taps reuse one PendingIntent
            // and refresh its extras.
            startActivityAndCollapse(
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            PhoneManagerLog.debug(TAG, "[onClick] lock or secure,return")
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        PhoneManagerLog.debug(TAG, "[onStartListening]")
    }

    override fun onStopListening() {
        super.onStopListening()
        PhoneManagerLog.debug(TAG, "[onStopListening]")
    }

    override fun onTileAdded() {
        super.onTileAdded()
        PhoneManagerLog.debug(TAG, "[onTileAdded]")
    }

    override fun onTileRemoved() {
        super.onTileRemoved()
        PhoneManagerLog.debug(TAG, "[onTileRemoved]")
    }

    private companion object {
        private const val TAG = "DustCleanTileService"
    }
}
