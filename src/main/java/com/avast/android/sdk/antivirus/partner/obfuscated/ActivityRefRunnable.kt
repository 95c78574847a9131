/*
 * Runs subclass work with a weak activity reference; run is final, so every execution goes through
 * runWithActivity.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import java.lang.ref.WeakReference

abstract class ActivityRefRunnable(private val activityRef: WeakReference<Activity?>) :
    Runnable {
    final override fun run() {
        runWithActivity(activityRef)
    }

    abstract fun runWithActivity(activityRef: WeakReference<Activity?>)
}
