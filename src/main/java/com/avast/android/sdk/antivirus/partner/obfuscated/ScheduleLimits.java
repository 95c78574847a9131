/*
 * Holds mutable static limits: a two-hour timeout of 7,200,000 ms and a count of 40.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.concurrent.TimeUnit;

public class ScheduleLimits {
    public static long timeoutMillis = TimeUnit.HOURS.toMillis(2);
    public static int maxCount = 40;

}
