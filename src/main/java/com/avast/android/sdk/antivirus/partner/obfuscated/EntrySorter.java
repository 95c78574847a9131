package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class EntrySorter {
    /**
     * Sorts in place, newest first. Lists of zero or one element are left untouched. Every element
     * must be a DetectionResult or the cast fails. Equal timestamps keep their order because
     * Collections.sort is stable.
     */
    public static void sortDescendingByTime(List list) {
        if (list.size() <= 1) {
            return;
        }
        Collections.sort(list, new Comparator() {
            public int compareTimestamps(DetectionResult first, DetectionResult second) {
                if (first.timestamp == second.timestamp) {
                    return 0;
                }
                else if(first.timestamp > second.timestamp) {
                    return -1;
                }
                return 1;
            }

            @Override
            public int compare(Object first, Object second) {
              return this.compareTimestamps((DetectionResult)first, (DetectionResult)second);
            }
        });
    }
}
