// Stand-in for the maker's HTTP DNS SDK: how much the HTTP DNS client logs.
package com.heytap.httpdns.webkit.extension.util

enum class DnsLogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
