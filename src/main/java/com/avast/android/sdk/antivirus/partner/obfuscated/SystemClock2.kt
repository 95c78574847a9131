package com.avast.android.sdk.antivirus.partner.obfuscated

object SystemClock2 {
  /**
   * Monotonic nanoseconds, meaningful only as differences, not as wall-clock time.
   */
  fun currentNanos(): Long {
    return System.nanoTime()
  }
}
