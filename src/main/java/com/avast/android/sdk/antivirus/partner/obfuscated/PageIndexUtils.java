package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Maps a pager position to the position of its item. A looping pager holds one extra page at each
 * end: page 0 shows the last item and page realCount + 1 the first.
 */
public final class PageIndexUtils {
    private PageIndexUtils() {
    }

    public static int getRealPosition(boolean loop, int position, int realCount) {
        if (!loop || realCount == 0) {
            return position;
        }
        return ((position - 1) % realCount + realCount) % realCount;
    }
}
