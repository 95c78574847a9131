/*
 * A vertical LinearLayoutManager that reports no scrolling in either direction, so a RecyclerView
 * using it never scrolls its items itself.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import androidx.recyclerview.widget.LinearLayoutManager
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity

class TechniqueLayoutManager(context: SuperComputingFromVActivity) :
    LinearLayoutManager(context) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
