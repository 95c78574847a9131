package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.videoclear.widget.VideoAppPreference

/** The order of the video cleanup page's app rows. */
object VideoAppSorter {

    /** Sorts the apps in place, the one whose videos take the most space first. */
    @JvmStatic
    fun sortBySizeDescending(entries: MutableList<VideoAppPreference.CategoryEntry>) {
        entries.sortByDescending { it.size }
    }
}
