// Stand-in for the maker's HTTP DNS SDK: which HTTP DNS environment an app asks for.
package com.heytap.httpdns.webkit.extension.util

enum class DnsEnv {
    RELEASE, TEST, DEV
}
