package com.avast.android.sdk.antivirus.partner.obfuscated

import android.widget.ListView

/** Scrolls a ListView for StatusBarScrollController: back to its top, or stops a fling. */
class ListViewScroller(private val listView: ListView) {

    fun scrollToTop() {
        listView.smoothScrollToPosition(0)
    }

    fun stopScroll() {
        // A zero scroll replaces the running fling, which stops it.
        listView.smoothScrollBy(0, 0)
    }
}
