/*
 * Sorts digest pairs in place by their Integer first element, ascending, with a lambda on JDK7 and
 * Comparator.comparing otherwise; both give the same order, and Collections.sort keeps pairs with
 * equal keys in their original order.
 */
package com.android.apksig.avast.java.util;

import com.android.apksig.avast.java.JavaCompatibilityManager;
import com.android.apksig.internal.util.Pair;

import java.util.Collections;
import java.util.List;

public class Comparator {

    public static void sortDigests(List<Pair<Integer, byte[]>> list)
    {
        if (JavaCompatibilityManager.getSupportedJdk() == JavaCompatibilityManager.Jdk.JDK7)
        {
            Collections.sort(list, (f, s) -> f.getFirst().compareTo(s.getFirst()));
            return;
        }
        Collections.sort(list, java.util.Comparator.comparing(Pair::getFirst));
    }
}
