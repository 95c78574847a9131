// Stand-in for the maker's cloud-config SDK: the app build facts sent along with config requests.
package com.heytap.nearx.cloudconfig.device

data class ApkBuildInfo @JvmOverloads constructor(
    val channelId: String = "",
    val buildNo: String? = null,
    val region: String? = "",
    val properties: Map<String, String> = emptyMap(),
    val developMode: Boolean = false
)
