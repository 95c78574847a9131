/*
 * Lifecycle callbacks with empty defaults, so implementers override only the stages they need.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface LifecycleListener2 {
    fun onPrepare() {
    }

    fun onStop() {
    }

    fun onRelease() {
    }
}
