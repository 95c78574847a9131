/*
 * Exposes System.nanoTime, a monotonic reading for measuring elapsed time, not wall-clock time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object NanoClock {
  fun currentNanos(): Long {
    return System.nanoTime()
  }
}
