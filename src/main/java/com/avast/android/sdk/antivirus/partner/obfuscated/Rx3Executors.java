/*
 * Creates single-thread scheduled executors whose handling of cancelled tasks depends on a purge
 * flag. The flag is read once from a system property when the class loads.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class Rx3Executors {
    /**
     * Passing true as isAndroid means the property is always consulted. Unset gives true, exactly
     * "true" gives true, and anything else, such as "TRUE" or "false", gives false.
     */
    public static final boolean purgeEnabled = readBooleanProperty(true, "rx3.purge-enabled", true, true, new SystemPropertyLookup());

    /**
     * Creates a ScheduledExecutorService with one thread whose remove-on-cancel policy
     * follows the purge setting.
     * @param factory the factory to create the thread
     * @return the ScheduledExecutorService
     */
    public static ScheduledExecutorService newPurgingScheduler(ThreadFactory factory) {
        // One core thread runs tasks one at a time. The cast below holds because the executor is
        // built as a ScheduledThreadPoolExecutor; a remove-on-cancel policy of true drops
        // cancelled tasks from the queue at once.
        ScheduledExecutorService exec = new ScheduledThreadPoolExecutor(1, factory);

            ((ScheduledThreadPoolExecutor)exec).setRemoveOnCancelPolicy(purgeEnabled);

        return exec;
    }

    static boolean readBooleanProperty(boolean isAndroid, String key, boolean isAndroidValue, boolean otherValue, Mapper<String, String> lookup) {
        if (isAndroid) {
            try {
                String value = lookup.apply(key);
                if (value == null) {
                    return isAndroidValue;
                }

                // The comparison is case-sensitive.
                return "true".equals(value);
            } catch (Throwable t) {
                // If throwIfFatal returns, the lookup failure falls back to isAndroidValue.
                ExceptionUtils.throwIfFatal(t);
            }

            return isAndroidValue;
        }

        // Reached only when isAndroid is false.
        return otherValue;
    }

    static final class SystemPropertyLookup implements Mapper<String, String> {
        @Override
        public String apply(String key) {
            return System.getProperty(key);
        }
    }
}
