/*
 * Factory giving a new timer per call; each timer runs its own background thread.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import java.util.Timer

internal object UpdateDataTimerProvider : Function0<Timer> {
    override fun invoke(): Timer {
        return Timer()
    }

}
