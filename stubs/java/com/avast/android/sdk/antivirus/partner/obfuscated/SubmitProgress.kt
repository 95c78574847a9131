// Stands in for the AI unit SDK's log: its debug and plain lines go to the Android log.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

object SubmitProgress {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }
}
