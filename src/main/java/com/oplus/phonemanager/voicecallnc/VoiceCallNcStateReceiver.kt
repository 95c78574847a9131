package com.oplus.phonemanager.voicecallnc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper

/**
 * Follows the call state for vocal prominence: when a call starts with the switch on, the status
 * bar tells that it works, or, the first time the call goes through a device it cannot serve, the
 * not-supported dialog shows; when the call ends the status bar tip goes away.
 */
class VoiceCallNcStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            return
        }
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        PhoneManagerLog.debug(TAG, "onReceive state = $state")
        when (state) {
            TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                if (!VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(context.contentResolver)) {
                    return
                }
                if (VoiceCallNcSettingsHelper.isNotSupportDeviceFirstCommunication(context)) {
                    VoiceCallNcDialogActivity.start(context, 1)
                } else {
                    VoiceCallNcSettingsHelper.showStatusBarVoiceCallMessage(context)
                }
            }
            TelephonyManager.EXTRA_STATE_IDLE -> VoiceCallNcSettingsHelper.hideStatusBarVoiceCallMessage(context)
        }
    }

    private companion object {
        private const val TAG = "VoiceCallNcStateReceiver"
    }
}
