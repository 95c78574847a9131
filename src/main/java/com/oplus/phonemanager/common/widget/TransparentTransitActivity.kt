/*
 * Finishes in onCreate without showing any UI. When started with enter_from "safecenter_noti", it
 * reports the notification type and resets the notification send counts. It then starts the
 * activity named by lastAction in package lastPkg, in a new task and with no transition animation.
 */
package com.oplus.phonemanager.common.widget

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ZeroLaunchHelper

class TransparentTransitActivity : AppCompatActivity() {

    companion object {
        private const val TAG: String = "TransitActivity"
    }

    private fun checkEnterFrom() {
        // Any exception is logged rather than thrown, so finish in onCreate still runs.
        kotlin.runCatching {
            val enterFrom = intent?.getStringExtra("enter_from")
            PhoneManagerLog.info(TAG, "[checkEnterFrom] enterFrom=$enterFrom")
            // Putting the constant first makes a missing extra simply compare unequal.
            if ("safecenter_noti" == enterFrom) {
                // The type defaults to 0 when the extra is absent.
                intent?.let { ZeroLaunchHelper.uploadNotificationStatics(it.getIntExtra("type", 0)) }
                ZeroLaunchHelper.resetNotificationSendCounts(true)
                val lastAction = intent?.getStringExtra("lastAction")
                val lastPkg = intent?.getStringExtra("lastPkg")
                // Both extras are required; otherwise only the statistics and reset happen.
                if (!lastAction.isNullOrEmpty() && !lastPkg.isNullOrEmpty()) {
                    PhoneManagerLog.info(TAG, "[checkEnterFrom] lastAction=$lastAction")
                    val lastEntry = Intent(lastAction)
                    lastEntry.`package` = lastPkg
                    // Assigning replaces any existing flags; a new task is needed because this
                    // activity finishes at once.
                    lastEntry.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(lastEntry)
                    // Zero resources turn off the enter and exit animations.
                    overridePendingTransition(0, 0)
                }
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "[checkEnterFrom] onFailure = $it")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkEnterFrom()
        // Called unconditionally, so the activity never stays on screen.
        finish()
    }
}
