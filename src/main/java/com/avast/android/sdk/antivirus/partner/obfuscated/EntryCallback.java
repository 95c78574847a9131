package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An entry that follows the scrolling of the list that shows it, and refreshes when the page's
 * checks are done.
 */
public interface EntryCallback {
    RecyclerView.OnScrollListener getScrollListener();

    default void refresh() {
    }
}
