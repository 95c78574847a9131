// Stand-in for the maker's tracking SDK: its global state; nothing here initialises it.
package com.heytap.nearx.track

object NearxTrackHelper {
    @JvmStatic
    var hasInit: Boolean = false
}
