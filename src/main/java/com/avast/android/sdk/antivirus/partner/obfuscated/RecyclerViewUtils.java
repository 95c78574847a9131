/*
 * Tells whether a RecyclerView's visible extent plus its scroll offset reaches the total scroll
 * range, e.g. 400 + 600 >= 1000 is true. A null view returns false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    public static boolean isScrolledToEnd(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
