// Stand-in for the maker's HTTP DNS SDK: the HTTP DNS service environment.
package com.heytap.httpdns.env

enum class ApiEnv {
    RELEASE, TEST, DEV
}
