/*
 * Works out a position code for a preference within its visual group and hands it to a
 * ListSelectedItemLayout row. Only visible siblings are considered, and a neighbor ends the group
 * unless isCountedInGroup accepts it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.garberex.appcompat.preference.ListSelectedItemLayout;

import java.util.ArrayList;
import java.util.List;

public class PreferenceGroupPosition {

    //4种情况:唯一(4)，第一个(1)，最后一个(3)，中间项(2)
    public static int computePosition(int totalItems, int childIndex) {
        // Example: with totalItems 5, index 0 gives 1, index 4 gives 3 and indexes 1 to 3 give 2.
        // With totalItems 1, the result is 4 whatever the index.
        int position;
        if (totalItems == 1) {
            position = 4;
        } else if (childIndex == 0) {
            position = 1;
        } else if (childIndex == totalItems - 1) {
            position = 3;
        } else {
            position = 2;
        }
        return position;
    }

    public static int getPositionInGroup(Preference pref) {
        PreferenceGroup parent = pref.getParent();
        // A preference without a parent gets 0.
        int position = 0;
        if (parent != null) {
            // Hidden siblings are skipped, so two visible preferences with a hidden one between
            // them count as neighbors.
            List<Preference> list = new ArrayList<>();
            for (int i = 0; i < parent.getPreferenceCount(); i++) {
                Preference p = parent.getPreference(i);
                if (p.isVisible()) {
                    list.add(p);
                }
            }
            // If pref is not in the visible list, for example because it is hidden itself, index
            // stays 0 and it is judged as the first item.
            int index = 0;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (pref == list.get(i)) {
                    index = i;
                    break;
                }
            }
            Preference prevPref = index > 0 ? list.get(index - 1) : null;
            Preference nextPref = index < (size - 1) ? list.get(index + 1) : null;
            // Example: under a parent that is not a PreferenceScreen, with visible children
            // [category, A, B], A's previous neighbor is a category and does not count, so A is
            // first. B counts, so A is not last, and the result is 1.
            boolean isFirst = prevPref == null || !isCountedInGroup(parent, prevPref);
            boolean isLast = nextPref == null || !isCountedInGroup(parent, nextPref);
            position = 2;
            if (isFirst) {
                position = 1;
            }
            if (isLast) {
                position = isFirst ? 4 : 3;
            }
        }
        return position;
    }

    private static boolean isCountedInGroup(PreferenceGroup parent, Preference preference) {
        // Under a PreferenceScreen, a neighbor counts only if it is a GroupablePreference whose
        // isGroupable is true. Under any other parent, anything except a PreferenceCategory
        // counts.
        if (parent instanceof PreferenceScreen) {
            return preference instanceof GroupablePreference ? ((GroupablePreference) preference).isGroupable() : false;
        }
        return !(preference instanceof PreferenceCategory);
    }

    public static void applyPositionToView(View view, int position) {
        // Views of any other type are left unchanged.
        if (view instanceof ListSelectedItemLayout) {
            ((ListSelectedItemLayout) view).setPositionInGroup(position);
        }
    }

}
