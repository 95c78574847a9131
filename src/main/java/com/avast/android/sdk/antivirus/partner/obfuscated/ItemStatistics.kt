/*
 * Keeps a list of apps with a cached total size and count, and picks the largest apps by size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ItemStatistics {
    var totalSize: Long = 0
        private set

    var count: Int = 0
        private set;

    var items: ArrayList<AppInfo> = ArrayList()

    /**
     * Sorts a copy, so items keeps its order; sizes 5, 9, 2 with topCount 2 give 9, 5.
     */
    fun getTopItems(topCount: Int): List<AppInfo> {
        val info = ArrayList<AppInfo>()
        info.addAll(this.items)
        if (info.size > 1) {
            info.sortWith(SizeComparator())
        }
        return if (info.size > topCount) info.subList(0, topCount) else info
    }

    /**
     * Call this after changing items, because totalSize and count are stale until then.
     */
    fun recalculate() {
        var totalSize: Long = 0
        for (app in this.items) {
            totalSize += app.size
        }
        this.totalSize = totalSize
        this.count = this.items.size
    }

    private class SizeComparator : Comparator<AppInfo> {
        override fun compare(appA: AppInfo, appB: AppInfo) = compareValues(appB.size, appA.size)
    }

    companion object
}
