package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

import java.util.Timer

internal object UpdateDataTimerProvider : ya2<Timer> {
    override fun invoke(): Timer {
        // Each call creates a new non-daemon Timer with its own thread, which runs until cancel()
        // is called.
        return Timer()
    }

}
