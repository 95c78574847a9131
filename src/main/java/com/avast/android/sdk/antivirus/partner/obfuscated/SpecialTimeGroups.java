package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The special-clean time filter's groups, in the order of its pop-up list
 * (clear_special_time_array2): all files, the last month, older than one month, older than three
 * months, older than six months. Each group is a mask of ExpireTypeCalculator's age buckets
 * (1, 2, 8, 16).
 */
public final class SpecialTimeGroups {
    public static final int[] GROUPS = {27, 1, 26, 24, 16};

    private SpecialTimeGroups() {
    }

    /** The list position of a group; an unknown group is shown as the first (all files). */
    public static int indexOf(int timeGroup) {
        for (int i = 0; i < GROUPS.length; i++) {
            if (GROUPS[i] == timeGroup) {
                return i;
            }
        }
        return 0;
    }
}
