// Stand-in for the maker's cloud-config SDK: one server host that the config service lists for a region.
package com.heytap.nearx.cloudconfig

data class AreaHostEntity(
    val region: String = "",
    val host: String = ""
)
