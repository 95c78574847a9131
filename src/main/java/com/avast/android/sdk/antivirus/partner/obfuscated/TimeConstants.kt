/*
 * One day in milliseconds, 86,400,000, exposed to Java as a static field.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.TimeUnit

object TimeConstants {
    @JvmField
    val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
}
