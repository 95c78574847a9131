// Stand-in for the maker's tracking SDK: which tracking environment an app reports to.
package com.oplus.nearx.track.internal.common

enum class TrackEnv {
    RELEASE, TEST
}
