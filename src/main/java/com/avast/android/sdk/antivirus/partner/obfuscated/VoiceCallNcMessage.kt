package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The voice-call noise-cancellation entry that the system settings show as a message: the start
 * offers it where the feature is supported ([offer]); opening the detail page from that message
 * takes it away ([markOpened]).
 */
object VoiceCallNcMessage {
    private const val KEY_MESSAGE_STATE = "voice_call_nc_settings_message"
    private const val STATE_OFFERED = 1
    private const val STATE_OPENED = 2

    @JvmStatic
    fun offer(context: Context) {
        if (SharedPreferencesUtil.getValue(context, KEY_MESSAGE_STATE, 0) == 0) {
            SharedPreferencesUtil.put(context, KEY_MESSAGE_STATE, STATE_OFFERED)
        }
    }

    @JvmStatic
    fun markOpened(context: Context) {
        SharedPreferencesUtil.put(context, KEY_MESSAGE_STATE, STATE_OPENED)
    }
}
