package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Timer

object TimerUtils {
    /**
     * Return the new Timer instance.
     *
     * @param name the name of the timer thread. May be null, which would create unnamed thread.
     * @param daemon will threads be marked as daemon?
     */
    @JvmStatic
    fun createTimer(name: String?, daemon: Boolean): Timer {
        // Timer(String, Boolean) throws on a null name, so null uses the unnamed constructor.
        return if (name == null) {
            Timer(daemon)
        } else Timer(name, daemon)
    }
}
