/*
 * A single-method interface, so a lambda can serve as one, as in AvSdk.update.
 */
package com.avast.android.sdk.antivirus.partner

fun interface ProgressObserver {
    fun onProgressChanged(progress: Long, target: Long)
}
