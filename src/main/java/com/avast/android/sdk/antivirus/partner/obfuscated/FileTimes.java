package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

/**
 * Various utilities for {@link FileTime} instances.
 * <p>
 * A {@link FileTime} represents a point in time - a timestamp on the file system.
 * </p>
 */
public final class FileTimes {

    /**
     * 1 ms is 1,000,000 ns, and dividing by 100 gives 10,000 ns.
     */
    static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(1) / 100;

    /**
     * Returns whether the given second value fits in an {@code int}.
     *
     * @param second a second
     * @return whether the second fits in an {@code int}.
     */
    public static boolean fitsInInt(final long second) {
        // Both bounds are inclusive, so 2147483647 fits and 2147483648 does not.
        return Integer.MIN_VALUE <= second && second <= Integer.MAX_VALUE;
    }

    /**
     * Converts from a FileTime to seconds from the epoch.
     *
     * @param fileTime The file time.
     * @return seconds from the epoch.
     */
    public static long toSeconds(final FileTime fileTime) {
        // A null time maps to 0, the epoch. FileTime.to truncates any sub-second part.
        return fileTime != null ? fileTime.to(TimeUnit.SECONDS) : 0;
    }

    /**
     * Converts seconds from the epoch to a FileTime.
     *
     * @param seconds seconds from the epoch.
     * @return The file time.
     */
    public static FileTime fromSeconds(final long seconds) {
        return FileTime.from(seconds, TimeUnit.SECONDS);
    }
}
